/*
 * Shows the phrase categories in a list and a grid, loading them from ServerDataController on a
 * background executor and opening CommunicatePhraseActivity when one is tapped. onCreateView finds
 * the views, then starts the request; the reply reaches the handler, which runs the list through
 * BookMarkDB and builds one CategoryAdapter that both views share. The adapter and lstcategory
 * stay null until that reply arrives, and onResume and startOnClickItem depend on them. onResume
 * runs the list through BookMarkDB again and redraws, so changes made in the phrase screen show on
 * return.
 */
package com.jalnotia.speakfrench.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.speakfrench.CommunicatePhraseActivity;
import com.jalnotia.speakfrench.R;
import com.jalnotia.speakfrench.adapter.CategoryAdapter;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.control.ServerDataController;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.object.OnClickItem;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class CommunicateFragment extends Fragment implements View.OnClickListener, OnClickItem {

    ListView list;
    CategoryAdapter adapter;
    CategoryEntry entry = new CategoryEntry();
    ArrayList<CategoryEntry> lstcategory;
    private View fragment;
    Toolbar toolbar;
    GridView gridviewCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_communicate, container, false);
        // The toolbar belongs to the host activity, so this needs the fragment to be attached,
        // which holds while onCreateView runs.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        list = (ListView) fragment.findViewById(R.id.listcategory);
        gridviewCategory = (GridView)fragment.findViewById(R.id.gridview_category);
        // The request starts only after list and gridviewCategory are assigned, because the
        // handler touches both when the reply comes in.
        getlistcategory();
        ViewGroup ln = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), ln);
        return fragment;
    }

    private void getlistcategory() {
        WebserviceMess mess = new WebserviceMess();
        // The result comes back to the handler below as a WebserviceMess in msg.obj.
        mess.setMessId(DefMessage.MESS_ID_GET_LIST_CATEGORY);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new ServerDataController(getActivity(), handler, mess).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the thread that created the fragment. A null payload, or a reply that arrives after
     * the fragment has left its activity, leaves the views untouched and no adapter is built, so
     * onResume and item clicks stay inert until data arrives.
     */
    Handler handler = new Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null || getActivity() == null) {
                return false;
            }
            UtilFunction.fadeInView(list, 500);
            UtilFunction.fadeInView(gridviewCategory, 500);
            // The cast is unchecked, so getData must return an ArrayList; its element type is not
            // verified here.
            lstcategory = (ArrayList<CategoryEntry>) mess.getData();
            // The list goes through BookMarkDB before the adapter sees it, the same step onResume
            // repeats on each return.
            new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
            adapter = new CategoryAdapter(getActivity(), lstcategory, CommunicateFragment.this);
            list.setAdapter(adapter);

            // List and grid share one adapter instance, so a single notifyDataSetChanged in
            // onResume refreshes both.
            gridviewCategory.setAdapter(adapter);
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are still null before the first reply, and then there is nothing to refresh.
        if (adapter != null && lstcategory != null) {
            new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startOnClickItem(int postion) {
        Intent intent = new Intent(getActivity(), CommunicatePhraseActivity.class);
        // The receiving activity must read the literal key TITLE and the DefMessage constant
        // below.
        intent.putExtra("TITLE", lstcategory.get(postion).getTitle());
        intent.putExtra(DefMessage.EXTRA_CATEFORY_ENTRY, lstcategory.get(postion));
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
    }
}
