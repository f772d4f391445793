/*
 * Binds the list of AppEntry rows to recycled item views that are cached in a ViewHolder. Each row
 * shows the name and description and loads the icon through JalnotiaAppActivity's static
 * ImageLoader. A button reads INSTALL or OPEN depending on whether the package is on the device,
 * and a share button sends the entry's details. Install state is checked both when the row is
 * bound and again on click.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class JalnotiaAppAdapter extends BaseAdapter {

    public Resources res;
    ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
    Activity mContext;

    /**
     * The list is kept by reference and must not be null, since getCount calls size on it.
     */
    public JalnotiaAppAdapter(Activity context, ArrayList<AppEntry> alEntryApps) {
        this.mContext = context;
        this.entries = alEntryApps;
    }

    static class ViewHolder {
        TextView tvtitle, tvinstall, tvdes;
        ImageButton btnShare;
        ImageView img;
    }

    /**
     * Per-call image options: the generic Android icon shows while loading and on failure, with
     * disk and memory caching.
     */
    DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_android_app)
            .showImageOnLoading(R.drawable.ic_android_app)
            .cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).build();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        AppEntry item = entries.get(position);
        // The row id is the entry's id, which JalnotiaAppDB fills from the database "id" column.
        return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final AppEntry entry = entries.get(position);
        ViewHolder holder = null;

        // Only new rows are inflated and looked up. A recycled convertView brings its ViewHolder
        // in the tag, which avoids repeated findViewById calls.
        if (view == null) {
            //Item view
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_appawabe, null);

            // Holder
            holder = new ViewHolder();
            holder.tvtitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvinstall = (TextView) view.findViewById(R.id.tv_install);
            holder.tvdes = (TextView) view.findViewById(R.id.tv_des);
            holder.img = (ImageView) view.findViewById(R.id.img_icon_app);
            holder.btnShare = (ImageButton) view.findViewById(R.id.btn_share);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvtitle.setText(entry.getName());
        holder.tvdes.setText(entry.getDes());

        // The label is recomputed on every bind, so a recycled row never keeps another app's
        // state.
        if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
            holder.tvinstall.setText("INSTALL");
        }else{
            holder.tvinstall.setText("OPEN");
        }

        // Null until JalnotiaAppActivity.initImageLoader has run; in that case the row keeps
        // whatever image it had.
        if(null != JalnotiaAppActivity.imageloader){
            JalnotiaAppActivity.imageloader.displayImage(entry.getLinkIcon(), holder.img, optionsImage);
        }

        // Check if app installed ?

        holder.tvinstall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind and capture the current final entry, so a
                // recycled row acts on its new app. Install state is checked again here, so an app
                // installed after binding is opened, not sent to the market.
                if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
                    UtilFunction.gotoAppMarket(mContext, entry.getStrpackage());
                }else {
                    UtilFunction.openApp(mContext, entry.getStrpackage());
                }
            }
        });


        holder.btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.share(mContext, entry.getName(), entry.getDes(), entry.getStrpackage());
            }
        });

        return view;
    }
}
