/*
 * Shows the images of one folder in a multi-choice grid and returns the picked file paths to the
 * caller. onCreate reads the folder path and the selection limit from the intent, then calls
 * findViews, setListeners, init and updateData in that order. The order matters: init needs
 * gridView from findViews, and the background load in updateData fills the dataList and
 * listAdapter that init creates. Each grid click is checked against the limit. The title bar's
 * right action gathers the checked positions, maps them to paths through the adapter and finishes
 * with RESULT_OK and a "selectedDataList" extra.
 */
package com.solririo.pioneer.image;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.util.ArrayList;

public class PhotoAlbumActivity extends BaseActivity {

  private TitleBar titleBar;
  private GridView gridView;
  private ListAdapter listAdapter; //数据适配器
  private ArrayList<PhotoDirectoryInfo> dataList; //数据源

  private ArrayList<String> selectedDataList; //选中图片列表
  /**
   * Highest number of checked images. It stays 0 when the caller sends no "maxSize", and then the
   * click listener undoes every check, since any count exceeds 0.
   */
  private int MaxSize = 0;
  private View pBar;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.photoalbum);

    /*
     * 获取传入参数
     * 根据参数或默认值设置
     */
    Intent intent = getIntent();
    filePath = intent.getStringExtra("filePath"); //相册文件夹路径
    MaxSize = intent.getIntExtra("maxSize", 0); //最大容量

    findViews();
    setListeners();
    init();
    updateData();

  }

  private void findViews() {
    titleBar = (TitleBar) findViewById(R.id.titlebar);
    gridView = (GridView) findViewById(R.id.gridview);
    gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
    pBar = findViewById(R.id.progressbar);
    titleBar.setCurActivity(this);
    titleBar.setTitle("选择图片");
    titleBar.setRightOperation("完成", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        int size = gridView.getCheckedItemCount();
        // With nothing checked, the action only shows a toast and leaves the screen open.
        if (size != 0) {
          selectedDataList.clear(); //重新添加

          // Positions are recorded only because findViews set CHOICE_MODE_MULTIPLE. The array can
          // also hold positions that were checked and later unchecked, stored as false, which the
          // loop skips.
          SparseBooleanArray sba = gridView.getCheckedItemPositions(); //需要设置gridview属性
          for (int i = 0; i < sba.size(); i++) {
            if (!sba.valueAt(i)) continue;
            // Keys are adapter positions, so getItem returns the entry shown in that cell, and its
            // file path becomes the result.
            String path = ((PhotoDirectoryInfo) listAdapter.getItem(sba.keyAt(i))).getFilePath();
            selectedDataList.add(path);
          }
          Intent intent = new Intent();
          intent.putStringArrayListExtra("selectedDataList", selectedDataList);
          PhotoAlbumActivity.this.setResult(RESULT_OK, intent);
          finish();
        } else {
          CommonTool.ToastShort(PhotoAlbumActivity.this, "请选择图片!");
        }
      }
    });

  }

  private void setListeners() {
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // In multiple-choice mode the grid toggles the clicked item before this runs, so the count
        // already includes the new check. With maxSize 3, a fourth check gives 4 > 3 and that
        // position is unchecked again.
        if (gridView.getCheckedItemCount() > MaxSize) {
          CommonTool.ToastShort(PhotoAlbumActivity.this, "您最多能选择" + MaxSize + "张图片!");
          gridView.setItemChecked(pos, false);
        }

        listAdapter.notifyDataSetChanged();
      }
    });

  }

  private void init() {
    dataList = new ArrayList<PhotoDirectoryInfo>();
    selectedDataList = new ArrayList<String>();
    listAdapter = new ListAdapter(LayoutInflater.from(this), gridView, HolderType.PhotoAlbum);
    listAdapter.setHasCheckView(true);
    gridView.setAdapter(listAdapter);
  }

  private void updateData() {

    AsyncTask<Object, Void, ArrayList<PhotoDirectoryInfo>> task = new AsyncTask<Object, Void, ArrayList<PhotoDirectoryInfo>>() {

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        pBar.setVisibility(View.VISIBLE);
      }

      @Override
      protected ArrayList<PhotoDirectoryInfo> doInBackground(Object... params) {
        // Runs off the UI thread. The String overload returns null when the path is rejected, and
        // onPostExecute handles that.
        return PhotoAlbumManager.getCurChildImgs(filePath);
      }

      @Override
      protected void onPostExecute(ArrayList<PhotoDirectoryInfo> result) {
        pBar.setVisibility(View.GONE);

        dataList.clear();
        // A null result leaves the grid empty instead of failing.
        if (result != null) {
          dataList.addAll(result);
        }

        listAdapter.setData(dataList);
        listAdapter.notifyDataSetChanged();

      }

    };

    task.execute();
  }

  /**
   * Field initializers run before onCreate, which then overwrites this from the intent before
   * updateData reads it.
   */
  private String filePath = "";


  @Override
  public void onLowMemory() {
    System.gc();
    super.onLowMemory();
  }
}
