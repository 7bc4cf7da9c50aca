/*
 * Lists the image folders found under external storage and passes the user's picks back to the
 * caller. onCreate builds the list and starts a background scan through PhotoAlbumManager, whose
 * entries replace listInfo, the same list the adapter shows. Tapping a row opens
 * PhotoAlbumActivity for that folder with request code 100, forwarding the caller's "maxNum" as
 * "maxSize". When that screen returns a non-empty "selectedDataList", the paths are sent on as
 * "selectedData" with RESULT_OK and this screen finishes; otherwise it stays open so another
 * folder can be chosen.
 */
package com.solririo.pioneer.image;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示图片相册文件夹：获取SD卡根目录及其一级子文件夹，过滤出含有图片的文件夹，
 * 得到相册名称、图片张数、第一张图片缩略图与路径，组装listview所需数据。
 */

public class PhotoDirectoryActivity extends BaseActivity {

  private String TAG = PhotoDirectoryActivity.class.getSimpleName();

  private TitleBar titleBar;
  private ListView listView;

  private ListAdapter listAdapter;
  private ArrayList<PhotoDirectoryInfo> listInfo; //数据源
  private ArrayList<String> selectedData; //选中图片路径

  private View pBar;

  private int maxNum = 0;

  private ImagesNotifyer imagesNotifyer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.photodirectory);
    /**
     * 获取传入参数
     * 根据参数或默认值设置
     */
    Intent intent = getIntent();
    maxNum = intent.getIntExtra("maxNum", 0); //最大容量

    titleBar = (TitleBar) findViewById(R.id.titlebar);
    listView = (ListView) findViewById(R.id.listview);
    pBar = findViewById(R.id.progressbar);
    titleBar.setCurActivity(this);
    titleBar.setTitle("选择相册");

    /**
     * 列表item监听 ，获取相册文件夹路径，传入PhotoAlbumActivity，查找对应图片，完成指向目录间跳转
     */
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (listInfo != null) {
          // pos indexes listInfo directly, which works because listInfo is the very list handed to
          // the adapter in onPostExecute.
          PhotoDirectoryInfo data = listInfo.get(pos);
          if (data != null) {
            Intent intent = new Intent(PhotoDirectoryActivity.this, PhotoAlbumActivity.class);
            intent.putExtra("filePath", data.getFilePath());
            intent.putExtra("maxSize", maxNum);
            startActivityForResult(intent, RequestCode);
          }
        }
      }
    });

    listInfo = new ArrayList<PhotoDirectoryInfo>();
    selectedData = new ArrayList<String>();
    listAdapter = new ListAdapter(LayoutInflater.from(this), HolderType.PhotoDirectory);

    listView.setAdapter(listAdapter);

    updateData();
  }

  /**
   * Used both to start PhotoAlbumActivity and to recognise its reply in onActivityResult, so
   * changing one side alone breaks the hand-off.
   */
  final private int RequestCode = 100;

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void updateData() {
    /**
     * 查找手机sd卡图片文件夹
     */
    AsyncTask<Object, Void, ArrayList<PhotoDirectoryInfo>> task = new AsyncTask<Object, Void, ArrayList<PhotoDirectoryInfo>>() {

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        pBar.setVisibility(View.VISIBLE);
      }

      @Override
      protected ArrayList<PhotoDirectoryInfo> doInBackground(Object... params) {

        //获取sd卡所在文件夹
        File file = Environment.getExternalStorageDirectory();

        // With start level 0 and depth 1, getAllChildFile returns the storage root's subfolders
        // and their subfolders, with the root itself prepended.
        ArrayList<File> listFile = PhotoAlbumManager.getSelfAndAllChildFile(file, 0, 1); //只获取本文件夹和一级子文件夹

        // Only folders with at least one image directly inside become entries.
        return PhotoAlbumManager.getAllPhotoDirectoryInfo(listFile);
      }

      @Override
      protected void onPostExecute(ArrayList<PhotoDirectoryInfo> result) {
        pBar.setVisibility(View.GONE);

        listInfo.clear();
        // getAllPhotoDirectoryInfo always returns a list, possibly empty, so addAll never receives
        // null here.
        listInfo.addAll(result);

        /**
         * 展示数据
         */
        listAdapter.setData(listInfo);
        listAdapter.notifyDataSetChanged();
      }

    };

    task.execute();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A back press or any non-OK result leaves the folder list shown.
    if (RequestCode == requestCode && RESULT_OK == resultCode && data != null) {
      selectedData = data.getStringArrayListExtra("selectedDataList");
      // An empty selection keeps this screen open.
      if (selectedData.size() > 0) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectedData", selectedData);
        PhotoDirectoryActivity.this.setResult(RESULT_OK, intent);
        finish();
      }
    }

  }

}
