/*
 * Shows each pack as a row with its name, a solved/total count and a progress bar, reusing
 * recycled rows when it can. Pack data is read by position from the list passed to the
 * constructor, which setPack edits in place. getPositionOfPack maps a pack name back to its row.
 */
package ch.telravia.binoxxo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.telravia.binoxxo.R;
import ch.telravia.binoxxo.model.BinoxxoPackInformation;

import java.util.List;

public class PackListAdapter extends BaseAdapter
{
    protected List<BinoxxoPackInformation> packs;
    protected Context context;

    public PackListAdapter(Context context, List<BinoxxoPackInformation> packs)
    {
        this.context = context;
        this.packs = packs;
    }

    @Override
    public int getCount()
    {
        return packs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return packs.get(position);
    }

    public void setPack(int position, BinoxxoPackInformation pack)
    {
        packs.set(position, pack);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the index of the first pack whose name equals the argument. It throws a
     * RuntimeException when none matches, so callers must pass a name that is in the list.
     */
    public int getPositionOfPack(String pack)
    {
        for (BinoxxoPackInformation p : packs)
        {
            if (p.getName().equals(pack))
            {
                return packs.indexOf(p);
            }
        }

        throw new RuntimeException("Pack with name '" + pack + "' does not exist!");
    }

    @Override
    @SuppressLint("InlinedApi")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BinoxxoPackInformation pack = (BinoxxoPackInformation) getItem(position);

        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_pack_item, parent, false);
        }

        // From Honeycomb on, the row gets the theme's activatedBackgroundIndicator drawable, so a
        // row the list marks as activated is highlighted. The TypedArray is recycled right after
        // its resource id is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            int[] attrs = new int[] { android.R.attr.activatedBackgroundIndicator };
            TypedArray a = context.obtainStyledAttributes(attrs);
            int resource = a.getResourceId(0, 0);
            a.recycle();
            view.setBackgroundResource(resource);
        }

        TextView name = (TextView) view.findViewById(R.id.pack_item_name);
        TextView count = (TextView) view.findViewById(R.id.pack_item_count);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.pack_item_progress);

        name.setText(pack.getName());
        count.setText(pack.getSolved() + "/" + pack.getTotal());
        // Multiplying before dividing lets integer division yield a percentage; for example, 3 of
        // 8 solved gives 300 / 8 = 37.
        progress.setProgress(100 * pack.getSolved() / pack.getTotal());

        return view;
    }
}
