/*
 * Backs a list view of puzzles, turning each BinoxxoItem into one row that shows its thumbnail,
 * name, progress banner and played time. getView reuses a recycled row when the list passes one
 * and inflates list_binoxxo_item otherwise. createView then fills the row through four protected
 * steps that a subclass can override one at a time. Rows are addressed by position, while
 * getItemById searches by game id instead.
 */
package ch.telravia.binoxxo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.telravia.binoxxo.R;
import ch.telravia.binoxxo.model.BinoxxoItem;

import java.util.List;
import java.util.Locale;

public class BinoxxoListAdapter extends BaseAdapter
{
    protected List<BinoxxoItem> binoxxoItems;
    protected Context context;

    public BinoxxoListAdapter(Context context, List<BinoxxoItem> binoxxoItems)
    {
        this.context = context;
        this.binoxxoItems = binoxxoItems;
    }

    /**
     * Scans the list in order and returns the first item whose game has the given id, or null when
     * none matches.
     */
    public BinoxxoItem getItemById(int id)
    {
        BinoxxoItem binoxxoItem = null;

        for (BinoxxoItem i : binoxxoItems)
        {
            if (i.getBinoxxoGame().getId() == id)
            {
                binoxxoItem = i;
                break;
            }
        }

        return binoxxoItem;
    }

    @Override
    public int getCount()
    {
        return binoxxoItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return binoxxoItems.get(position);
    }

    /**
     * The position serves as the id, so an item's id changes whenever the list order changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BinoxxoItem binoxxoItem = binoxxoItems.get(position);

        View view = convertView;
        // A row is inflated only when no recycled one is offered. A recycled row still shows its
        // previous item, so each create step below must overwrite every view it touches.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_binoxxo_item, parent, false);
        }

        return createView(view, binoxxoItem);
    }

    protected View createView(View view, BinoxxoItem binoxxoItem)
    {
        createIcon(view, binoxxoItem);
        createLabel(view, binoxxoItem);
        createState(view, binoxxoItem);
        createTime(view, binoxxoItem);

        return view;
    }

    protected void createTime(View view, BinoxxoItem binoxxoItem)
    {
        TextView time = (TextView) view.findViewById(R.id.binoxxo_item_time);

        time.setText(getFormatedTime(binoxxoItem));
    }

    /**
     * binoxxoStarted is also true for a finished game, so the started banner is set first and then
     * replaced by the finished banner. The transparent image clears a banner left over on a
     * recycled row.
     */
    protected void createState(View view, BinoxxoItem binoxxoItem)
    {
        ImageView state = (ImageView) view.findViewById(R.id.binoxxo_item_state);

        if (binoxxoItem.binoxxoStarted())
        {
            state.setImageResource(R.drawable.started_banner);
        }
        else
        {
            state.setImageResource(R.drawable.transparent);
        }

        if (binoxxoItem.binoxxoFinished())
        {
            state.setImageResource(R.drawable.finished_banner);
        }
    }

    protected void createLabel(View view, BinoxxoItem binoxxoItem)
    {
        TextView label = (TextView) view.findViewById(R.id.binoxxo_item_label);
        label.setText(binoxxoItem.getName());
    }

    protected void createIcon(View view, BinoxxoItem binoxxoItem)
    {
        ImageView icon = (ImageView) view.findViewById(R.id.binoxxo_item_icon);
        icon.setImageBitmap(binoxxoItem.getThumbnail());
    }

    /**
     * Formats the played time as at least two digits for the whole count of 60s and two for the
     * remainder. For example, 125.7 is cut to 125 and shows 02:05, while 6000 shows 100:00. With
     * no game the time is 0, which gives 00:00.
     */
    protected String getFormatedTime(BinoxxoItem binoxxoItem)
    {
        Locale loc = context.getResources().getConfiguration().locale;
        Long playedTime = 0L;

        if (binoxxoItem.getBinoxxoGame() != null)
        {
            playedTime = (long) binoxxoItem.getBinoxxoGame().getPlayedTime();
        }

        return String.format(loc, "%02d:%02d",
                (int) (playedTime / 60f),
                (int) (playedTime % 60));
    }
}
