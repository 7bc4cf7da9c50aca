/*
 * Invisible host that asks whether to take a photo or pick from the album, then chains the
 * matching activities and returns the chosen paths under "imagePaths". The camera path and the
 * single-pick path both go through CutPictureActivity for cropping and return one path. The
 * multi-pick path goes through PhotoDirectoryActivity and returns its list uncropped. Request
 * codes from CutPictureActivity.PhotoIntent route each reply in onActivityResult. Dismissing the
 * dialog finishes this activity, so each success path sets the result before dismissing.
 */
package com.solririo.pioneer.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends BaseActivity {
  /**
   * Set from the caller's "multiImages" extra: true sends album picks to PhotoDirectoryActivity,
   * false sends them to the system picker.
   */
  boolean multiImages;
  String title;
  int cutStyle; //剪切类型
  int maxMultiNum;
  ListDialog dlg;
  String TAG = SelectPictureActivity.class.getSimpleName();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    View v = new View(this);
    // Alpha 0 makes the placeholder content fully transparent, so only the dialog shows.
    v.setBackgroundColor(0x00ffffff);
    setContentView(v);

    Intent intent = getIntent();
    multiImages = intent.getBooleanExtra("multiImages", false); //是否选择多图
    title = intent.getStringExtra("title"); //显示文字
    cutStyle = intent.getIntExtra("cutStyle", TakeCameraView.CutPictureType.Full);
    // Passed to PhotoDirectoryActivity as "maxNum"; defaults to 1 when the extra is absent.
    maxMultiNum = intent.getIntExtra("maxMultiNum", 1);

    // Without an SD card, as judged by HardWare, the activity shows a toast and finishes without
    // offering any choice.
    if (HardWare.isSDCardAvailable()) {
      dlg = new ListDialog(this);
      // Item order must match the positions handled in the listener: 0 is the camera, 1 is the
      // album.
      CharSequence[] chooseitems = {"拍照", "相册"};
      List<String> list = new ArrayList<String>();
      for (int i = 0; i < chooseitems.length; i++) {
        list.add((String) chooseitems[i]);
      }
      dlg.setData(list);
      dlg.setOnItemClickListener(listener);
      dlg.setTitle(title);
      dlg.show();
      // Any dismissal ends the activity, so closing the dialog without choosing returns the
      // default cancelled result to the caller.
      dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          dialog.dismiss();
          SelectPictureActivity.this.finish();
        }
      });
    } else {
      CommonTool.ToastShort(this, "未检测到SD卡");
      finish();
    }

  }

  AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      switch (pos) {
        case 0:  //拍照
          // The old temporary file is removed first, so the existence and length check after
          // capture sees only a fresh photo.
          FileUtil.deleteFile(FileUtil.getExTmpImagePath());
          try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to the temporary file, and the
            // returned intent may carry no data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getExTmpImagePath())));
            startActivityForResult(intent, CutPictureActivity.PhotoIntent.TAKE_PICTURE);
          } catch (Exception e) {
            e.printStackTrace();
          }

          break;
        case 1: //相册
          try {
            if (multiImages) {
              /**
               * 多图
               */
              Intent intent = new Intent(SelectPictureActivity.this,
                  PhotoDirectoryActivity.class);
              intent.putExtra("maxNum", maxMultiNum); //最大图片数目，默认为1
              startActivityForResult(intent, CutPictureActivity.PhotoIntent.MUTI_CHOOSE);
            } else {
              /**
               * 单图
               */
              Intent intent = new Intent(Intent.ACTION_PICK,
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
              intent.setType("image/*");
              startActivityForResult(intent, CutPictureActivity.PhotoIntent.LOAD_PHOTO); //选择图片
            }
          } catch (Exception e) {
            e.printStackTrace();
          }


          break;

        default:
          break;
      }

    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    dLog.e(TAG, "onActivityResult, requestCode=" + requestCode + "; resultCode=" + resultCode
        + ", data=" + data);
    switch (requestCode) {
      case CutPictureActivity.PhotoIntent.TAKE_PICTURE: //拍摄返回后，进入剪切界面

        try {
          String filepath;
          if (data != null) {
            Uri uri = data.getData();
            // A content Uri is resolved to a file path through the media DATA column; any other
            // Uri falls back to the temporary capture file.
            if (uri != null && uri.toString().contains("content")) {
              String[] proj = {MediaStore.Images.Media.DATA};
              Cursor cursor = managedQuery(uri, proj, null, null, null);
              int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
              cursor.moveToFirst();

              filepath = cursor.getString(column_index);
            } else {
              filepath = FileUtil.getExTmpImagePath();
            }
          } else {
            filepath = FileUtil.getExTmpImagePath();
          }
          File file = new File(filepath);
          // The result code is not checked; this file test decides whether a capture happened. A
          // missing or zero-length file, as after a cancelled capture, skips cropping.
          if (file.exists() && file.length() != 0) {
          } else {
            break;
          }
          Intent intent = new Intent(SelectPictureActivity.this, CutPictureActivity.class);
          intent.putExtra("cutStyle", cutStyle);
          intent.putExtra("imageSrc", Uri.fromFile(file));
          startActivityForResult(intent, CutPictureActivity.PhotoIntent.TRIM_PICTURE);

        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case CutPictureActivity.PhotoIntent.LOAD_PHOTO:	//从相册选择一张图片后，进入剪切界面
        if (data != null) {
          try {
            Uri originalUri = data.getData();
            if (originalUri != null) {
              dLog.e(TAG, "originalUri is: " + originalUri);
              Intent intent = new Intent();
              intent.setClass(SelectPictureActivity.this, CutPictureActivity.class);
              intent.putExtra("cutStyle", cutStyle);
              // The picker's Uri goes to the crop screen unchanged, unlike the camera branch,
              // which wraps a file path.
              intent.putExtra("imageSrc", originalUri);
              startActivityForResult(intent, CutPictureActivity.PhotoIntent.TRIM_PICTURE);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }


        }
        break;

      case CutPictureActivity.PhotoIntent.TRIM_PICTURE: // 剪切结束后返回图片路径
        if (resultCode == RESULT_OK) {
          ArrayList<String> imagePaths = new ArrayList<String>();
          // The single cropped path is wrapped in a list, so the caller reads "imagePaths" the
          // same way for single and multiple picks.
          imagePaths.add(data.getStringExtra("destPath"));

          Intent intent = new Intent();
          intent.putStringArrayListExtra("imagePaths", imagePaths);
          SelectPictureActivity.this.setResult(RESULT_OK, intent);
          dlg.dismiss();
          SelectPictureActivity.this.finish();

        }

        break;

      case CutPictureActivity.PhotoIntent.MUTI_CHOOSE : //相册图片选择完毕
        if (resultCode == RESULT_OK) {

          Intent intent = new Intent();
          // The list from PhotoDirectoryActivity arrives under "selectedData" and is passed on as
          // "imagePaths" without cropping.
          intent.putStringArrayListExtra("imagePaths",
              data.getStringArrayListExtra("selectedData"));
          SelectPictureActivity.this.setResult(RESULT_OK, intent);
          dlg.dismiss();
          SelectPictureActivity.this.finish();

        }


      default:
        break;
    }
  }

}
