/*
 * One row of image data. Folder entries from PhotoAlbumManager fill the name, path, photo count
 * and cover url, while single-image entries fill only the path and url.
 */
package com.solririo.pioneer.image;

import com.solririo.pioneer.datacenter.ImageAble;

public class PhotoDirectoryInfo extends ImageAble{

  private String fileName;
  private String firstImgPath;
  private String filePath;
  
  private int photoNum;

  public PhotoDirectoryInfo() {}

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String filename) {
    this.fileName = filename;
  }

  public String getFirstImgPath() {
    return firstImgPath;
  }

  public void setFirstImgPath(String firstimgpath) {
    this.firstImgPath = firstimgpath;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filepath) {
    this.filePath = filepath;
  }

  public int getPhotoNum() {
    return photoNum;
  }

  public void setPhotoNum(int photoSize) {
    this.photoNum = photoSize;
  }

  /**
   * Writes the imgUrl field inherited from ImageAble, which is where thumbnail results are kept.
   */
  @Override
  public void setImgUrl(String imageUrl) {
    this.imgUrl = imageUrl;
  }

}
