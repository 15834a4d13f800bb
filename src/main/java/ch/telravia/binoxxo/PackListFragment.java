/*
 * Shows the game packs as a list and reports the picked pack's name to the hosting activity.
 * onAttach binds the activity as the listener, and onStart starts a background task that builds
 * the pack list and installs its adapter. A click looks up the pack at the clicked row and passes
 * its name on. The click handler and the task share currentPosition, so the checked row is
 * restored after a reload.
 */
package ch.telravia.binoxxo;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import ch.telravia.binoxxo.adapter.PackListAdapter;
import ch.telravia.binoxxo.model.BinoxxoPackInformation;
import ch.telravia.binoxxo.model.BinoxxoPackManager;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

/**
 * This Fragment shows a list of available BinoXxo game packs.
 * This fragment must be hosted in an Activity implementing the
 * OnPackSelectedListener interface.
 *
 */
public class PackListFragment extends SherlockListFragment {

    /*
     * Callback interface that all hosting activities must
     * implement to notice about selected game packs
     */
    public interface OnPackSelectedListener {
        public void onPackSelected(String packName);
    }

    /**
     * Set in onAttach and used without a null check in onListItemClick, so clicks rely on attach
     * having run first.
     */
    OnPackSelectedListener mCallback;
    protected PackListAdapter packListAdapter;
    /**
     * Last clicked row, starting at row 0; it is checked again after each reload on large screens.
     */
    protected int currentPosition = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the pack list is rebuilt each time the fragment becomes visible
        // again.
        new AsyncAdapterTask(this).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnPackSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPackSelectedListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        currentPosition = position;
        // Reads the pack from the adapter rather than the view, so packListAdapter must already
        // have been set by the task.
        BinoxxoPackInformation info = (BinoxxoPackInformation)packListAdapter.getItem(currentPosition);
        String packName = info.getName();
        mCallback.onPackSelected(packName);
        getListView().setItemChecked(currentPosition, true);
    }

    private class AsyncAdapterTask extends AsyncTask<String, String, ListAdapter> {

        ListFragment packListFragment;

        public AsyncAdapterTask(ListFragment packListFragment) {
            this.packListFragment = packListFragment;
        }

        @Override
        protected ListAdapter doInBackground(String... params) {
            // getActivity() here is the outer fragment's activity. The version check runs before
            // the pack information is read, and both run off the UI thread.
            BinoxxoPackManager packManager = new BinoxxoPackManager(getActivity());
            packManager.checkAndApplyVersion();
            List<BinoxxoPackInformation> packs = packManager.createPackInformations();

            return new PackListAdapter(getActivity(), packs);
        }

        @Override
        protected void onPostExecute(ListAdapter listAdapter) {
            // A fragment left while the list loaded has no list view or fragment manager any more.
            if (!isAdded()) {
                return;
            }
            packListAdapter = (PackListAdapter) listAdapter;
            packListFragment.setListAdapter(listAdapter);

            if (isLargeScreen()) {
                getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                getListView().setItemChecked(currentPosition, true);
            }
        }

        protected boolean isLargeScreen() {
            return getFragmentManager().findFragmentById(R.id.fragment_binoxxo_list) != null;
        }

    }

}
