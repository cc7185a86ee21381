package com.drareZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drareZa.fragment.AdapterList;
import com.drareZa.lib.InforListNew;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The sticker library: the server's sticker groups that are not on storage yet. Tapping one
 * downloads its zip and unpacks it into sticker/<style>/, where the editor's category row finds it.
 */
public class ThemeLibrarySticker extends Activity {
    ListView listView;
    ArrayList<InforListNew> listItem = new ArrayList<>();
    AdapterList adapterList;

    /**
     * Lays out a library screen: full screen, white, the library title on top and the list under
     * it, hidden until its loader has items to offer. Returns the screen width.
     */
    static int createLibraryPage(Activity activity, View list) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setContentView(R.layout.list_frame_layout);
        FrameLayout layoutRoot = activity.findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int witdhScreen = display.getWidth();
        int top = witdhScreen * 219 / 1440;
        FrameLayout layerTop = Util.createLayerTop(activity, 0, 0, witdhScreen, top);
        layerTop.setBackgroundResource(R.drawable.title_library);
        layoutRoot.addView(layerTop);

        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, display.getHeight() - top);
        par.gravity = Gravity.TOP;
        par.topMargin = top;
        list.setLayoutParams(par);
        list.setVisibility(View.INVISIBLE);
        layoutRoot.addView(list);
        return witdhScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // LoadGroupSticker shows the list once it has groups to offer.
        createLibraryPage(this, listView);
        adapterList = new AdapterList(this, listItem);
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                downloadGroup(index);
            }
        });
        new LoadGroupSticker(this, adapterList, listItem, listView, true).execute();
    }

    public void downloadGroup(int index) {
        InforListNew item = listItem.get(index);
        final String pathZip = AppUtil.getPath_Main_Sticker() + "/" + item.link;
        final ProgressDialog mPro = new ProgressDialog(this);
        mPro.setMessage("Downloading file. Please wait...");
        mPro.setIndeterminate(false);
        mPro.setMax(100);
        mPro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPro.setCancelable(true);
        final DownloadLibSticker dthread = new DownloadLibSticker(this, adapterList, listItem, index, mPro,
                AppUtil.getURL_SEVER_GROUP_STICKER(item.link), item.link, item.name);
        dthread.execute();
        // A dismiss before the download finishes counts as a cancel: the partial zip is deleted.
        mPro.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dthread.isFinish()) {
                    Toast.makeText(ThemeLibrarySticker.this, "Download Canceled", Toast.LENGTH_SHORT).show();
                    dthread.cancelDow();
                    Util.deleteDir(new File(pathZip));
                }
            }
        });
    }
}
