/*
 * Lists the puzzles of one pack and opens them for play. Each onStart and each
 * updateBinoxxoListView call starts an AsyncAdapterTask, which reads every game of currentPackName
 * through BinoxxoPackManager in the background, wraps each in a BinoxxoItem and installs the
 * adapter on the UI thread. Tapping an unfinished item starts BinoxxoActivity for a result; the
 * returned pack and id make this fragment reread that one game from storage and redraw its
 * thumbnail. A context-menu reset clears a game, removes its stored state and rereads it. The
 * extra keys declared here are shared with BinoxxoActivity.
 */
package ch.telravia.binoxxo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ch.telravia.binoxxo.adapter.BinoxxoListAdapter;
import ch.telravia.binoxxo.model.BinoxxoItem;
import ch.telravia.binoxxo.model.BinoxxoPackManager;
import ch.telravia.binoxxo.model.ParcableBinoxxoGame;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BinoxxoListFragment extends SherlockListFragment {

    /**
     * Argument key whose value is read as the pack name in onStart.
     */
    public static final String ARG_PACK_NAME = "position";

    /**
     * Extra keys sent to BinoxxoActivity when a puzzle is opened.
     */
    public static final String PACK_NAME = "PACK_NAME";
    public static final String BINOXXO_ID = "BINOXXO_ID";
    public static final String BINOXXO_STARTED = "BINOXXO_STARTED";
    /**
     * Result keys that BinoxxoActivity fills in and onActivityResult reads back.
     */
    public static final String RESULT_PACK_NAME = "RESULT_PACK_NAME";
    public static final String RESULT_BINOXXO_ID = "RESULT_BINOXXO_ID";
    public static final String RESULT_BINOXXO_GAME = "RESULT_BINOXXO_GAME";

    /**
     * Lets onActivityResult recognise results from BinoxxoActivity.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Id of the reset entry in the list context menu.
     */
    private static final int ACTION_RESET = 101;
    /**
     * Pack shown when the fragment has no arguments.
     */
    protected String currentPackName = "Basic Pack 1";
    /**
     * Kept so onActivityResult can wait for the latest list load before touching items.
     */
    private AsyncTask<String, String, ListAdapter> asyncTask;
    protected BinoxxoListAdapter binoxxoListAdapter;

    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();

        // The list is cleared only when there are no arguments and no pack name; when arguments
        // exist they override the current pack on every start.
        if ((args == null) && (currentPackName == null)) {
            setListAdapter(null);
        } else {
            if (args != null) {
                currentPackName = args.getString(ARG_PACK_NAME);
            }
            // The list is reloaded on every start, including the return from BinoxxoActivity.
            asyncTask = new AsyncAdapterTask(this).execute();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        BinoxxoItem binoxxoItem = (BinoxxoItem) binoxxoListAdapter.getItem(position);

        // Finished puzzles do not open.
        if (!(binoxxoItem.binoxxoFinished())) {
            Intent intent = new Intent(getActivity(), BinoxxoActivity.class);
            intent.putExtra(PACK_NAME, binoxxoItem.getPack());
            intent.putExtra(BINOXXO_ID, binoxxoItem.getBinoxxoGame().getId());
            intent.putExtra(BINOXXO_STARTED, binoxxoItem.binoxxoStarted());
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public void updateBinoxxoListView(String packName) {
        currentPackName = packName;
        asyncTask = new AsyncAdapterTask(this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            boolean binoxxoGameExists = data.getBooleanExtra(RESULT_BINOXXO_GAME, false);
            String pack = data.getStringExtra(RESULT_PACK_NAME);
            // Integer.MIN_VALUE marks a result without an id, so that no item is updated.
            int id = data.getIntExtra(RESULT_BINOXXO_ID, Integer.MIN_VALUE);

            if (id != Integer.MIN_VALUE) {
                try {
                    // Blocks until the most recent load has finished, so that the item is looked
                    // up in the adapter it produced and not in an older one.
                    binoxxoListAdapter = (BinoxxoListAdapter) asyncTask.get();
                    updateBinoxxoItem(binoxxoGameExists, pack, id);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void updateBinoxxoItem(boolean binoxxoGameExists, String pack, int id) {
        // Looks the item up by puzzle id, not by list position.
        BinoxxoItem binoxxoItem = binoxxoListAdapter.getItemById(id);

        BinoxxoPackManager packManager = new BinoxxoPackManager(getActivity());
        // Rereading from storage picks up what BinoxxoActivity wrote before returning.
        ParcableBinoxxoGame binoxxoGame = packManager.readBinoxxoGame(pack, id);

        binoxxoItem.setBinoxxoGame(binoxxoGame);
        binoxxoItem.updateThumbnail();
        binoxxoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu only exists once onPostExecute has registered the list view.
        menu.add(0, ACTION_RESET, 0, getString(R.string.action_reset));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean selected;

        switch (item.getItemId()) {
            case ACTION_RESET:
                // info.position is the position of the long-pressed row.
                BinoxxoItem binoxxoItem = (BinoxxoItem) binoxxoListAdapter.getItem(info.position);
                AlertDialog alertDialog = buildResetDialog(binoxxoItem);
                alertDialog.show();
                selected = true;
                break;
            default:
                selected = super.onContextItemSelected(item);
        }

        return selected;
    }

    protected AlertDialog buildResetDialog(final BinoxxoItem binoxxoItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.binoxxo_reset_title))
                .setMessage(getResources().getString(R.string.binoxxo_reset_text))
                .setPositiveButton(getResources().getString(R.string.binoxxo_reset_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetBinoxxoItem(binoxxoItem);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.binoxxo_reset_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    /**
     * The game is reset in memory first, then its stored copy is removed, and finally the item
     * takes whatever the pack manager now returns for that id.
     */
    protected void resetBinoxxoItem(BinoxxoItem binoxxoItem) {
        ParcableBinoxxoGame binoxxoGame = binoxxoItem.getBinoxxoGame();
        binoxxoGame.reset();

        BinoxxoPackManager packManager = new BinoxxoPackManager(getActivity());
        // Uses currentPackName rather than the item's own pack.
        packManager.removeBinoxxoGame(currentPackName, binoxxoGame);

        binoxxoItem.setBinoxxoGame(packManager.readBinoxxoGame(currentPackName, binoxxoGame.getId()));

        binoxxoItem.updateThumbnail();
        binoxxoListAdapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it reads currentPackName and writes binoxxoListAdapter on the
     * enclosing fragment.
     */
    private class AsyncAdapterTask extends AsyncTask<String, String, ListAdapter> {

        ListFragment listFragment;

        public AsyncAdapterTask(ListFragment listFragment) {
            this.listFragment = listFragment;
        }

        @Override
        protected ListAdapter doInBackground(String... params) {
            return new BinoxxoListAdapter(listFragment.getActivity(), createBinoxxoItems());
        }

        protected List<BinoxxoItem> createBinoxxoItems() {
            BinoxxoPackManager packManager = new BinoxxoPackManager(getActivity());
            // currentPackName is read when the task runs, so it picks up a change made between
            // execute and this call.
            List<ParcableBinoxxoGame> binoxxoGames = packManager.readBinoxxoGames(currentPackName);

            List<BinoxxoItem> binoxxoItems = new ArrayList<BinoxxoItem>();
            for (ParcableBinoxxoGame binoxxoGame : binoxxoGames) {
                final BinoxxoItem binoxxoItem = new BinoxxoItem(currentPackName, binoxxoGame);
                binoxxoItems.add(binoxxoItem);
            }

            return binoxxoItems;
        }

        @Override
        protected void onPostExecute(ListAdapter listAdapter) {
            // A fragment left while the list loaded has no list view any more.
            if (!isAdded()) {
                return;
            }
            // Runs on the UI thread and stores the adapter that clicks, results and resets look
            // items up in.
            binoxxoListAdapter = (BinoxxoListAdapter) listAdapter;
            listFragment.setListAdapter(listAdapter);
            listFragment.getListView().setDivider(null);
            // Registered after each load because the list view is only used once an adapter is in
            // place.
            registerForContextMenu(listFragment.getListView());
        }
    }
}
