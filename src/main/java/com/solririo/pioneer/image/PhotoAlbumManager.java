/*
 * Static helpers that scan the file system for folders holding images and turn them into list
 * entries. getAllChildFile walks subfolders depth-first, skipping names that start with a dot, and
 * getSelfAndAllChildFile puts the starting folder first. getAllPhotoDirectoryInfo then keeps only
 * the folders whose direct listing has at least one file accepted by the shared image filter.
 * getCurChildImgs builds one entry per image inside a single folder. Thumbnail values come from
 * ImagesManager.checkImageFileSize called with 200 and 200.
 */
package com.solririo.pioneer.image;

import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class PhotoAlbumManager {

  @SuppressWarnings("unused")
  private static final String TAG = PhotoAlbumManager.class.getSimpleName();

  private static final FileFilter fileFilter = new FileUtil.ForceImageFileFilter();

  /**
   * 递归查找所有子文件夹
   *
   * @param file     指定文件夹
   * @param curLevel 起始层 为0
   * @param levelNum 查找深度
   */
  public static ArrayList<File> getAllChildFile(File file, int curLevel, int levelNum) {
    ArrayList<File> listFile = new ArrayList<File>();
    try {
      // A folder at curLevel still lists its children. Starting from 0 with levelNum 1, the root
      // lists its subfolders, each subfolder (level 1) lists its own subfolders, and those (level
      // 2) return empty. So two levels below the root are returned.
      if (curLevel <= levelNum) {
        if (file.isDirectory()) {
          File[] files = file.listFiles();
          if (files != null) {
            for (File f : files) {
              String name = f.getName();
              if (name.substring(0, 1).equals(".")) {
                continue;
              }
              if (f.isDirectory()) {
                listFile.add(f);
                listFile.addAll(getAllChildFile(f, curLevel + 1, levelNum));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // An exception ends the scan of this folder only; entries gathered so far, and the results
      // of outer calls, are kept.
      e.printStackTrace();
    }
    return listFile;
  }

  public static ArrayList<File> getSelfAndAllChildFile(File file, int curLevel, int levelNum) {
    ArrayList<File> listFile = new ArrayList<File>();
    listFile = getAllChildFile(file, curLevel, levelNum);
    // The starting folder goes to index 0 even when it is not a directory or holds no images;
    // later filtering decides whether it stays.
    listFile.add(0, file);
    return listFile;
  }

  /**
   * 根据指定文件夹中是否含有图片格式文件，来过滤文件夹。
   *
   * @param fullList 筛选文件列表。
   * @return 返回筛选后文件列表。
   */
  public static ArrayList<File> getImgFilterFiles(ArrayList<File> fullList) {
    ArrayList<File> listFile = new ArrayList<File>();
    try {
      if (fullList != null) {
        for (File file : fullList) {
          File[] files = file.listFiles(fileFilter);
          if (files != null && files.length > 0) {
            listFile.add(file);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return listFile;
  }


  /**
   * 得到图像相册信息
   * 1. 筛选出含有图片格式文件的相册
   * 2. 得到相册文件名称 ---即去掉路径后当前文件夹名称
   * 3. 得到相册中图片张数
   * 4. 得到第一张图片缩略图地址
   * 5. 得到路径
   * 6. 组装listview所需数据
   */
  public static ArrayList<PhotoDirectoryInfo> getAllPhotoDirectoryInfo(ArrayList<File> fullList) {
    ArrayList<PhotoDirectoryInfo> listInfo = new ArrayList<PhotoDirectoryInfo>();

    try {
      if (fullList != null) {
        for (File file : fullList) {
          File[] files = file.listFiles(fileFilter);
          // listFiles looks only one level deep, so images in nested folders do not count toward
          // photoNum. A null listing, from a non-folder or an I/O error, skips the folder.
          if (files != null && files.length > 0) {

            PhotoDirectoryInfo info = new PhotoDirectoryInfo();
            info.setFileName(file.getName());
            info.setFilePath(file.getPath());
            info.setPhotoNum(files.length);
            // The first accepted file serves as the cover. File.listFiles gives no ordering
            // guarantee, so which image that is can vary.
            info.setImgUrl(ImagesManager.checkImageFileSize(files[0].getAbsolutePath(), 200, 200));
            listInfo.add(info);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return listInfo;
  }

  /**
   * 获取指定文件夹下第一级图片
   *
   * @param filePath 指定文件夹地址
   */
  public static ArrayList<PhotoDirectoryInfo> getCurChildImgs(String filePath) {
    // Stays null when Validator.isEffective rejects the path, so callers must handle null, unlike
    // the File overload, which always returns a list.
    ArrayList<PhotoDirectoryInfo> result = null;
    if (Validator.isEffective(filePath)) {
      result = getCurChildImgs(new File(filePath));
    }
    return result;
  }

  public static ArrayList<PhotoDirectoryInfo> getCurChildImgs(File file) {
    ArrayList<PhotoDirectoryInfo> listInfo = new ArrayList<PhotoDirectoryInfo>();

    if (file != null) {
      // Entries built here carry only the absolute path and image url; fileName and photoNum stay
      // unset.
      File[] files = file.listFiles(fileFilter);
      if (files != null) {
        for (File f : files) {
          PhotoDirectoryInfo info = new PhotoDirectoryInfo();
          info.setFilePath(f.getAbsolutePath());
          info.setImgUrl(ImagesManager.checkImageFileSize(f.getAbsolutePath(), 200, 200));
          listInfo.add(info);
        }
      }
    }
    return listInfo;
  }

}
