/*
 * Grid adapter that shows one string per cell and reuses recycled cells through a ViewHolder kept
 * in each view's tag. It keeps the array it is given rather than a copy, so item order matches the
 * caller's array index for index.
 */
package mivavo.lib.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivavo.library.R;

public class PlusTranslateAdapter extends BaseAdapter {
    Context mContext;
    String[] entries;

    public PlusTranslateAdapter(Context context, String[] listEntries) {
        mContext = context;
        entries = listEntries;

    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids stay stable only while the array is unchanged.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int pos, View child, ViewGroup parent) {
        PlusTranslateAdapter.ViewHolder holder;
        // A new cell is inflated and its TextView looked up once; a recycled cell gets the holder
        // back from its tag, so findViewById does not run on every bind.
        if (child == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent, hence the SuppressLint, means the layout params on the
            // item root are ignored.
            child = inflater.inflate( R.layout.item_text_translate,
                    null);
            holder = new PlusTranslateAdapter.ViewHolder();
            holder.tvtranslate = (TextView) child
                    .findViewById(R.id.tv_text_translate);

            child.setTag(holder);
        } else {
            holder = (PlusTranslateAdapter.ViewHolder) child.getTag();
        }
        String phrase = entries[pos];
        holder.tvtranslate.setText(phrase);
        return child;
    }

    static  class ViewHolder {
        TextView tvtranslate;
    }
}
