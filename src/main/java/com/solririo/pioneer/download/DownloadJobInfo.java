/*
 * Tracks one file download: its source URL, target path, sizes and status, plus an HTTP range
 * download that runs on its own thread and reports to a listener. startDownload first syncs
 * CurSize with the file on disk and may finish at once; otherwise it sets Connecting, schedules a
 * 15-second stall check and a 500 ms progress report, and starts a thread that runs downLoad.
 * downLoad can first probe the size, then requests bytes from CurSize onward into timestamp-named
 * temp files, appending each one to the target file only when the sizes line up. stopDownload
 * clears isLoading and interrupts the thread, and the worker's loop and repeated curConnect checks
 * end the transfer. The caller thread, the worker thread and two Timer threads share the plain
 * fields, and the job can be parceled as six strings and three longs.
 */
package com.solririo.pioneer.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.DateUtil;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadJobInfo implements Parcelable{
	
	private static final String TAG = "DownloadJobInfo";
	/**
	 * Both timers are created lazily in startDownload and set back to null by cancelTimers; their
	 * tasks run on each Timer's own thread, not the worker thread.
	 */
	private Timer timeOutTimer;
	private Timer progressTimer;
	
	/**
	 * Reads fields in the same order writeToParcel writes them: the six strings, then total size,
	 * current size and status. setOriUrl rebuilds DownloadUrl from the original URL. The listener
	 * is still null here, so setStatus fires no callback during unparceling. Type, timers and the
	 * range flag return to their defaults.
	 */
	public static final Parcelable.Creator<DownloadJobInfo> CREATOR = new Parcelable.Creator<DownloadJobInfo>(){
        @Override
        public DownloadJobInfo createFromParcel(Parcel source) {
            DownloadJobInfo info = new DownloadJobInfo();
            // The array lengths must match what writeToParcel wrote: six strings and three longs.
            String []Strdata = new String[6];
            source.readStringArray(Strdata);
            long []longdata = new long[3];
            source.readLongArray(longdata);
            // If a setter throws, the fields already set stay and the partly filled job is still
            // returned.
            try{
                info.setJobName(Strdata[0]);
                info.setSpeed(Strdata[1]);
                info.setOriUrl(Strdata[2]);
                info.setFileRootDir(Strdata[3]);
                info.setFileName(Strdata[4]);
                info.setMD5(Strdata[5]);
                info.setTotalSize(longdata[0]);
                info.setCurSize(longdata[1]);
                // The status travels as a long in the parcel and is narrowed back to a JobStatus
                // int.
                info.setStatus((int)longdata[2]);
            }catch(Exception e){
                e.printStackTrace();
            }
            return info;
        }

        @Override
        public DownloadJobInfo[] newArray(int size) {
            return new DownloadJobInfo[size];
        }

    };

	private String JobName;
	/**
	 * getFilePath joins this directly to FileName with no separator, so it must end with one.
	 */
	private String FileRootDir;
	private String FileName;
	/**
	 * The URL as the caller gave it. DownloadUrl is the encoded form built by setOriUrl, and it is
	 * the one used for connections.
	 */
	protected String oriUrl;
	protected String DownloadUrl;
	private String MD5;

	/**
	 * Holds a JobStatus constant. The worker thread, the timer tasks and callers all change it.
	 */
	private int CurStatus ;
	
	/**
	 * Zero means the size is not known yet. During a transfer, CurSize counts the bytes in the
	 * target file plus the bytes written to the current temp chunk.
	 */
	private long TotalSize;
	private long CurSize;
	
	/**
	 * Formatted rate such as "<size>/S", or empty when no rate could be measured.
	 */
	private String Speed ="";
    /**
     * Set when downLoad starts and ends and when a finished file is found at start; getJobTime
     * formats it. Reads do not update it.
     */
    private long lastDataArriveTime = 0;
    /**
     * Timestamp of the previous progress tick, or 0 before the first tick.
     */
    private long lastTimeForSpeed = 0;
	
	private DownloadListener downloadListener;
	/**
	 * Latest worker thread. downLoad compares it with the current thread so that only the newest
	 * worker cancels the timers.
	 */
	private Thread mjobthread;
	/**
	 * Set by startDownload and the worker and cleared by stopDownload. The read loop polls it to
	 * stop, and startDownload starts nothing new while it is set.
	 */
	private boolean isLoading = false;
	
	/**
	 * Starts true. requestFileSize updates it from Accept-Ranges, and downLoad updates it from
	 * whether Content-Range is present. When false, stopDownload deletes the partial file.
	 */
	private boolean isContentRangeAble = true;
	
	/**
	 * When true, the worker asks the server for the file size before starting the ranged transfer.
	 */
	protected boolean checkRequestFilesize = false;
	public boolean isNotified = false;
	/**
	 * Set by stopDownload for jobs that cannot resume, and cleared by startDownload. While it is
	 * set, appendBlock refuses to add temp data to the target.
	 */
	private boolean deleted = false;
	
	/**
	 * Defaults to true. setType(Luxurys) clears it, and startDownload(boolean) overwrites it on
	 * every call.
	 */
	private boolean isCheckTimeOut = true;
	private int type = Type.Unknown;
	
    private Runnable DownLoadRunnable = new Runnable() {

        @Override
        public void run() {
            downLoad();
        }
    };
	
    /**
     * Connection of the newest downLoad call. An older worker sees that this no longer matches its
     * own connection and returns quietly.
     */
    private HttpURLConnection curConnect;
	/**
	 * Chosen on each download: the external temp directory when the target is on external storage,
	 * otherwise the internal one.
	 */
	private String tempDir;
	
	public DownloadJobInfo(){
		// Used by unparceling, which fills every other field afterwards.
		CurStatus = JobStatus.Stop;
	}

	public DownloadJobInfo(String fileRoot, String filename, String downloadUrl, DownloadListener downloadListener) {
		// The six-argument constructor takes the URL before the file name, the reverse of this
		// signature.
		this(null, fileRoot, downloadUrl, filename, null ,downloadListener);
	}
	public DownloadJobInfo(String fileRoot, String filename, String downloadUrl, String md5 , DownloadListener downloadListener) {
		this(null, fileRoot, downloadUrl, filename, md5 ,downloadListener);
	}
	/**
	 * The file name comes from the URL's last part with "%20" turned into "_", or from the MD5 of
	 * the URL bytes if the URL has none. A non-empty filename argument overrides either, and the
	 * job name defaults to the file name. TotalSize starts unknown (0).
	 */
	public DownloadJobInfo(String jobName, String fileRoot, String downloadUrl, String filename, String md5 , DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
		setOriUrl(downloadUrl);
		FileName = DataConverter.ExtractFileName(downloadUrl);
		if(FileName!=null){
		    FileName = FileName.replace("%20", "_");
		}else{
			FileName = DataConverter.getMD5(downloadUrl.getBytes());
		}
		FileRootDir = fileRoot;
		if(Validator.isEffective(filename)){
			FileName = filename;
		}
		if(Validator.isEffective(jobName)){
			JobName = jobName;
		}else{
			JobName = FileName;
		}
		CurStatus = JobStatus.NewJob;
		TotalSize = 0;
		// FileRootDir and FileName must already be set here because getFilePath uses them. A
		// leftover file of 2048 bytes, for example, gives CurSize 2048 and the status becomes Stop
		// instead of NewJob.
		setCurSize(FileUtil.getFileSize(getFilePath()));
		if(getCurSize() > 0){
			CurStatus = JobStatus.Stop;
		}
		MD5 = md5;
	}
	
	/**
	 * Copies identity, URLs, status, sizes and timestamp. The listener, MD5, speed, type, timers
	 * and flags start from their defaults instead.
	 */
	public DownloadJobInfo(DownloadJobInfo jobinfo){
		this.JobName = jobinfo.JobName;
		this.FileRootDir = jobinfo.FileRootDir;
		this.FileName = jobinfo.FileName;
		this.oriUrl = jobinfo.oriUrl;
		this.DownloadUrl = jobinfo.DownloadUrl;
		this.CurStatus = jobinfo.CurStatus;
		this.CurSize = jobinfo.CurSize;
		this.TotalSize = jobinfo.TotalSize;
		this.lastDataArriveTime =  jobinfo.lastDataArriveTime;
	}
	
	/**
	 * In effect always sets CurSize to the on-disk length; a stored 500 with a 400-byte file
	 * becomes 400. The zero case resets the value even when they already match.
	 */
	public void checkCurSize(){
	    long filesize = FileUtil.getFileSize(getFilePath());
        if(getCurSize()!=filesize || filesize == 0){
            setCurSize(filesize);
        }
	}
	public void setDownloadListener(DownloadListener downloadListener){
		this.downloadListener = downloadListener;
	}
	public void setCheckRequestFileSize(boolean isCheck){
	    this.checkRequestFilesize = isCheck;
	}
	public String getJobName() {
		return JobName;
	}
	public void setJobName(String jobName) {
		JobName = jobName;
	}
	public String getFileRootDir() {
		return FileRootDir;
	}
	public void setFileRootDir(String fileRootDir) {
		FileRootDir = fileRootDir;
	}

	public String getOriUrl() {
		return oriUrl;
	}
	
	/**
	 * Re-encodes only when the URL is exactly root plus file name. "%20" is swapped for a
	 * placeholder first so urlEncode cannot encode it again, then swapped back, so only the other
	 * characters of the name are encoded. Any other URL is used as given.
	 */
	public void setOriUrl(String Url){
	    dLog.i(TAG, "setOriUrl :: Url = "+Url);
	    this.oriUrl = Url;
	    String FileRoot = DataConverter.ExtractFileRoot(Url);
	    String encodefile = DataConverter.ExtractFileName(Url);
	    if(encodefile!=null && Url!=null && Url.equals(FileRoot+encodefile)){
	        encodefile = encodefile.replace("%20", "#@$&");
    	    DownloadUrl = FileRoot+DataConverter.urlEncode(encodefile).replace("#@$&", "%20");
	    }else{
	        //不规范的url就不进行编码了。
	        DownloadUrl = Url;
	    }
	    dLog.i(TAG, "setOriUrl :: DownloadUrl = "+DownloadUrl);
	}
	
	public String getFilePath() {
	    // With no usable file name, a filtered form of the download URL serves as the name.
	    if(Validator.isEffective(FileName)){
	        return FileRootDir+ FileName;
	    }else{
            return FileRootDir + DataConverter.FilterFileChar(DownloadUrl);
	    }
	}
	public void setMD5(String md5) {
		MD5 = md5;
	}
	public String getMD5() {
		return MD5;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFileName() {
		return FileName;
	}


	public void setLastUpdateTime(long time) {
		lastDataArriveTime = time;
	}
	public long getLastUpdateTime() {
		return lastDataArriveTime;
	}
	/**
	 * Formats the last arrival time with DateUtil.getDay.
	 */
	public String getJobTime() {
		return DateUtil.getDay(new Date(lastDataArriveTime));
	}
	/**
	 * The three error statuses notify the listener right away. A network failure in downLoad
	 * therefore reaches the listener here and again at the end of downLoad.
	 */
	public void setStatus(int status) {
		CurStatus = status;
		if(CurStatus==JobStatus.NetWorkException || CurStatus==JobStatus.NoSDCard || CurStatus==JobStatus.LessSpace){
		    if(downloadListener!=null){
	            downloadListener.DownLoadException(this, getOriUrl());
	        }
		}
	}
	public int getStatus() {
		return CurStatus;
	}

	/**
	 * False for Connecting, Loading, Finish and Disconnecting, the states in which a transfer is
	 * active or already done.
	 */
	public boolean isStartAble(){
		switch(CurStatus){
			case JobStatus.NewJob:
			case JobStatus.Stop:
			case JobStatus.Waitting:
			case JobStatus.NetWorkException:
			case JobStatus.Md5Error:
            case JobStatus.NoSDCard:
            case JobStatus.LessSpace:
			case JobStatus.NotFind:
            case JobStatus.FileNotExist:
				return true;
			default:
				return false;
		}
	}
	/**
	 * Only states that have not reached an end are stoppable; Stop, Finish and the error states
	 * return false.
	 */
	public boolean isStopAble(){
		switch(CurStatus){
			case JobStatus.NewJob:
			case JobStatus.Connecting:
			case JobStatus.Loading:
			case JobStatus.Waitting:
				return true;
			default:
				return false;
		}
	}
	public boolean isNotFind(){
		switch(CurStatus){
			case JobStatus.NotFind:
				return true;
			default:
				return false;
		}
	}
	
	public boolean isContentRangeAble(){
	    return isContentRangeAble;
	}
	
	/**
	 * Calls endsWith on FileName, so FileName must be non-null once the status is Finish. The
	 * suffix test is case-sensitive.
	 */
	public boolean isSetupAble(){
		if(CurStatus == JobStatus.Finish && FileName.endsWith(".apk")){
			return true;
		}
		return false;
	}
	/**
	 * TotalSize must be positive, so a finished job whose size was never learned is not offered
	 * for extraction.
	 */
	public boolean isDecompressAble(){
		if(CurStatus == JobStatus.Finish && isZip() && getTotalSize()>0){
			return true;
		}
		return false;
	}
	
	public boolean isFinished(){
		if(CurStatus == JobStatus.Finish){
			return true;
		}
		return false;	
	}
	public boolean isOpenAble(){
		if(isAudio() || isVideo() || isImage() || isDocument() || isZip() || isTxt()){
			return true;
		}
		return false;	
	}
	public boolean isMedia(){
	    if(isAudio() || isVideo()){
            return true;
        }
        return false;   
	}
	
	public boolean isVideo(){
		//TODO 加入类型判断
		return false;
	}
	public boolean isAudio(){
		//TODO 加入类型判断
		return false;	
	}
	public boolean isImage(){
		return FileUtil.isImage(FileName);	
	}
	public boolean isDocument(){
		return FileUtil.isDocument(FileName);	
	}
	public boolean isTxt(){
		return FileUtil.isTxt(FileName);	
	}
	public boolean isZip(){
		return FileUtil.isZip(FileName);	
	}
	
	/**
	 * Only Luxurys changes the time-out flag, and no other type turns it back on.
	 */
	public void setType(int type) {
		this.type = type;
		if(type == DownloadJobInfo.Type.Luxurys) {
			// no time-out check for this type
			isCheckTimeOut = false;
		}
	}
	
	public int getType() {
		return type;
	}
	
	public String getFileExtName() {
	    String strs[] = DownloadUrl.split("\\.");
	    return strs[strs.length-1];
	}
	
	/**
	 * True only while the status is Disconnecting.
	 */
	public boolean isNeedWaitOperate(){
		return (CurStatus == JobStatus.Disconnecting);
	}
	
	/**
	 * Maps each status to a user-facing label, and unlisted statuses give an empty string. For
	 * Stop with 0 < TotalSize <= CurSize, it also writes Finish straight into CurStatus, bypassing
	 * setStatus. toString calls this, so logging a job can change its status.
	 */
	public String getStatusCN() {
		String ret = "";
		switch(CurStatus){
			case JobStatus.NewJob:
				ret = "未下载";
				break;
			case JobStatus.Connecting:
				ret = "正在连接";
				break;
			case JobStatus.Loading:
				ret = "正在下载";
				break;
			case JobStatus.Stop:
				// For example, TotalSize 1000 and CurSize 1000 take this branch, while TotalSize 0
				// always reads as paused.
				if(TotalSize > 0 && CurSize >= TotalSize){
				    dLog.i(TAG, "getStatusCN :: JobStatus.Stop : CurSize = "+CurSize +", TotalSize = "+TotalSize);
					CurStatus = JobStatus.Finish;
					ret = "完成";
					// An APK gets the install suffix. Other files get the extract suffix only if
					// isDecompressAble also passes.
					if(isSetupAble()){
						ret += "，等待安装";
					}else if(isDecompressAble()){
						ret += "，准备解压";
					}
				}else{
					ret = "已暂停，点击继续下载";
				}
				break;
			case JobStatus.Finish:
				ret = "完成";
				if(isSetupAble()){
					ret += "，等待安装";
				}else if(isDecompressAble()){
					ret += "，准备解压";
				}
				break;
			case JobStatus.Disconnecting:
				ret = "正在断开连接";
				break;
			case JobStatus.Waitting:
				ret = "正在等待下载";
				break;
			case JobStatus.Md5Error:
				ret = "软件包校验错误";
				break;
			case JobStatus.NoSDCard:
				ret = "未检测到SD卡";
				break;
			case JobStatus.NetWorkException:
				ret = "连接失败";
				break;
			case JobStatus.LessSpace:
			    ret = "SD卡剩余空间不足";
			    break;
			case JobStatus.NotFind:
			    ret = "无效的地址";
			    break;
		}
		return ret;
	}
	
	/**
	 * Runs on whichever thread calls it, including the worker and timer threads.
	 */
	public void updateJob(){
		if(downloadListener!=null){
			downloadListener.DownLoadUpdate(this,getOriUrl());
		}
	}
	
	public void setWaiting(){
		CurStatus = JobStatus.Waitting;
		updateJob();
	}
	public boolean isWaiting(){
		return CurStatus == JobStatus.Waitting ;
	}
	
	public boolean isDownloadRunning(){
		return isLoading;
	}
	
	public long getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(long totalSize) {
	    this.TotalSize = totalSize;
	}
	
	public long getCurSize() {
		return CurSize;
	}
	public void setCurSize(long curSize) {
	    this.CurSize = curSize;
	}
	public void setSpeed(String speed){
		Speed = speed;
	}
	public String getSpeed(){
		return Speed;
	}
	
	
	/**
	 * The first call only records the time, so time is 0 and Speed becomes empty. For example,
	 * 51200 bytes with ticks 500 ms apart gives 51200*1000/500 = 102400 bytes per second before
	 * formatting. The long cast keeps bytes*1000 from overflowing an int.
	 */
	private void setSpeed(int bytes,long timespan){
	    if(lastTimeForSpeed == 0){
	        lastTimeForSpeed =timespan;
	    }
		int time = (int)(timespan-lastTimeForSpeed);
		if(time>0 && bytes > 0){
		    Speed = DataConverter.RenameByteSize((long)bytes*1000/time)+"/S";
		}else {
		    Speed = "";
		}
		lastTimeForSpeed = timespan;
	}
	
	
	/**
	 * Integer division truncates: CurSize 999 of 1000 shows "99%". CurSize*100 is computed as a
	 * long.
	 */
	public String getDownloadPercent(){
		String percent;
		if(TotalSize==0){
			percent = "0%";
		}else{
			int intrate = (int)(CurSize*100/TotalSize);
			percent = intrate+"%";
		}
		return percent;
	}
	public String getDownloadProcess(){
		String process;

		process = DataConverter.RenameByteSize(CurSize)+"/"+DataConverter.RenameByteSize(TotalSize);
		
		return process;
	}
	public String getCurSizeStr(){
		String cursize;
		cursize = DataConverter.RenameByteSize(CurSize);
	
		return cursize;
	}
	/**
	 * Every 500 ms, passes the bytes added since the previous tick to setSpeed and then notifies
	 * the listener from the timer thread.
	 */
	private class ProgressReportTask extends TimerTask {

	    long oldsize = 0;
        
        ProgressReportTask(long size) {
            oldsize = size;
        }
	    
        @Override
        public void run() {
            setSpeed((int)(getCurSize() - oldsize),System.currentTimeMillis());
            oldsize = getCurSize();
            updateJob();
        }
        
	}
	/**
	 * Every 15 seconds, compares CurSize with the value seen at the previous check.
	 */
	private class TimeOutTimerTask extends TimerTask {

	    long oldsize = 0;
	    
	    TimeOutTimerTask(long size) {
	        oldsize = size;
	    }
	    
        @Override
        public void run() {
        	// if the speed under 100B/s, we think the net maybe block.
            if(getCurSize() - oldsize < 100 || (getCurSize()>=getTotalSize()&&getTotalSize()!=0)){
                dLog.e(TAG, "job TimeOut happen, will stop, CurSize="+getCurSize() +", oldsize="+oldsize);

                stopDownload();
                cancelTimers();
            }
            oldsize = getCurSize();
        }
        
    }
	
	
	public void startDownload(){
	    // Reuses the stored time-out flag, which setType or setCheckTimeOut may have changed.
	    startDownload(isCheckTimeOut);
	}
	
	/**
	 * Acts only when no worker is running; otherwise it just marks the job Loading. A file already
	 * complete on disk is marked Finish and checked against the MD5, and listeners hear
	 * DownLoadFinish when it matches. On a mismatch, checkMD5 deletes the file and sets Md5Error,
	 * so the code below restarts the download from zero.
	 */
	public void startDownload(boolean isCheckTimeOut){	
	    
	    dLog.e(TAG,"startDownload :: job will start, isCheckTimeOut = "+isCheckTimeOut);
		deleted = false;
		this.isCheckTimeOut = isCheckTimeOut;
		if(isDownloadStopped()){
		    checkCurSize();
            if(getCurSize() >= getTotalSize()&&getTotalSize() != 0){
                setStatus(JobStatus.Finish);
                if(checkMD5(getFilePath(), getMD5(), true)){
                    lastDataArriveTime = System.currentTimeMillis();
                    if(downloadListener!=null){
                        dLog.e(TAG,"job at start begin, notify DownLoadFinish");
                        downloadListener.DownLoadFinish(this, getOriUrl());
                    }
                }
            }
            if(CurStatus != JobStatus.Finish){
				// Setting isLoading before the thread starts makes a second call in between take
				// the else branch instead of starting another worker.
				isLoading = true;
				setStatus(JobStatus.Connecting);	
				updateJob();
				// Clears old tasks before scheduling new ones so repeated starts do not stack
				// timers. Both tasks begin from the current CurSize; the first stall check runs
				// after 15 s and the first progress tick after 500 ms.
				cancelTimers();
				if(isCheckTimeOut){
	                if(timeOutTimer==null){
	                    timeOutTimer = new Timer();
	                }
	                timeOutTimer.schedule(new TimeOutTimerTask(getCurSize()), 15000, 15000);
				}
                if(progressTimer==null){
                    progressTimer = new Timer();
                }
                progressTimer.schedule(new ProgressReportTask(getCurSize()), 500, 500);
				mjobthread = new Thread(DownLoadRunnable);
				mjobthread.start();
			}
		}else{
			setStatus(JobStatus.Loading);
		}
	}
	/**
	 * Worker entry point. The optional size probe may already mark the job Finish, in which case
	 * no transfer is made.
	 */
	private void downLoad() {
	    lastDataArriveTime = System.currentTimeMillis();
        if(checkRequestFilesize && isLoading){
            requestFileSize(DownloadUrl);
        }
        if(CurStatus != JobStatus.Finish){
            isLoading = true;
            setStatus(JobStatus.Connecting);
            updateJob();
            downLoad(DownloadUrl);
        }
        // A stale worker that ends after a restart skips this, so it does not cancel the new job's
        // timers.
        if(mjobthread == Thread.currentThread()){
            cancelTimers();
        }
	}
	/**
	 * Has no effect on finished jobs. It does not cancel the timers itself; the worker does that
	 * when it ends, or the stall task does.
	 */
	public void stopDownload(){
	    dLog.d(TAG, "stopDownload ：： will stop job = "+this);
	    if(!isFinished()){
			isLoading = false;
			if(mjobthread!=null){
				try {
	                mjobthread.interrupt();
	            } catch (Exception e) {
	            }
			}

			// NewJob and Waitting keep their status; only an active transfer becomes Stop.
			if(CurStatus == JobStatus.Connecting || CurStatus == JobStatus.Loading){
				setStatus(JobStatus.Stop);
			}
			// 对于不支持断点续传的下载任务，只要停止下载将文件删除
			if(isContentRangeAble == false){
			    // Setting deleted first makes a running worker's appendBlock refuse more data.
			    // deleteFile then removes the target and brings CurSize back in line with the
			    // disk.
			    deleted = true;
			    deleteFile(JobStatus.Stop);
			}
			updateJob();
		}	
	}
	
	public boolean isDownloadStopped(){
		return !isLoading;
	}
	
	/**
	 * Tries up to four connections and stops at the first length that is not -1, or as soon as
	 * loading is cleared. A missing Content-Length counts as -1 and triggers another try. For
	 * example, a reported length of 1048576 with CurSize 1048576 marks the job Finish and notifies
	 * the listener.
	 */
	private void requestFileSize(String link) {
	    int filesize = -1;
	    dLog.e(TAG, "requestFileSize :: curSize ="+getCurSize()+", start url="+link);
	    for(int i=0;i<4;i++){
	        if(filesize!=-1 || isLoading == false){
	            break;
	        }
	        HttpURLConnection urlconn = null;
	        try {
                urlconn = (HttpURLConnection)(new URL(link)).openConnection();
                if(urlconn == null){
                    dLog.e(TAG, "requestFileSize :: network connection is null");
                    continue;
                }
                // This is a JVM-wide system property. downLoad sets it back to true before its own
                // connection.
                System.setProperty("http.keepAlive","false");
                urlconn.connect();
                filesize = urlconn.getContentLength();
                
                dLog.e(TAG, "requestFileSize :: header fields:"+urlconn.getHeaderFields());
                if(urlconn.getHeaderField("Accept-Ranges")!=null){
                    isContentRangeAble = true;
                }else{
                    isContentRangeAble = false;
                }
    
            } catch (Exception e) {
                dLog.e(TAG, "requestFileSize :: get filesize exception:"+e.toString());
                filesize = -1;
            } finally{
                if(urlconn!=null){
                    dLog.e(TAG, "requestFileSize :: disconnect ");
                    urlconn.disconnect();
                }
            }
	    }
        dLog.e(TAG, "requestFileSize :: at last, get filesize = "+filesize);
	    if(filesize!=-1){
			setTotalSize(filesize);
			if(CurSize >= TotalSize){
				isLoading = false;
				setStatus(JobStatus.Finish);
				if(downloadListener!=null){
					downloadListener.DownLoadFinish(this,getOriUrl());	
				}	
			}
	    }
		updateJob();
    }
	
	/**
	 * Sets the status first, then deletes the target file and resyncs CurSize with what remains on
	 * disk.
	 */
	private void deleteFile(int status){
	    
        setStatus(status);
        try {
            FileUtil.deleteFile(getFilePath());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        checkCurSize();
        
    }
	
	private void downLoad(String downloadUrl){
        // Reads come in blocks of at most 1024 bytes, and each read may wait up to 8 seconds.
        final int DEFAULT_BLOCK_SIZE = 1024;
        final int READ_TIMEOUT = 8000;
        byte[] buffer;
        int numRead = 0;
        int size = -1;
        String ContentRange;
        FileOutputStream fos = null;
        int index;
        // Temp chunk files are named by the current millisecond count inside tempDir.
        String tempfileName = System.currentTimeMillis()+"";
        HttpURLConnection connection = null;
        InputStream is = null;
        //建立连接
        dLog.e(TAG,"downLoad start url="+downloadUrl);
        try{
        	connection = (HttpURLConnection)(new URL(downloadUrl)).openConnection();
            curConnect = connection;

            if(connection == null ){
                dLog.e(TAG,"downLoad get conn  is null: "+downloadUrl);
                isLoading = false;
                setStatus(JobStatus.NetWorkException);
                updateJob();
                return;
            }
            //设置断点续传

            System.setProperty("http.keepAlive","true");
            // The Range header asks only for bytes from CurSize on, so a resumed job fetches what
            // is missing. Accept-Encoding identity keeps the received bytes equal to the file
            // bytes that are counted.
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Range", "bytes="+getCurSize()+"-");
            
            buffer=new byte[DEFAULT_BLOCK_SIZE];
            connection.connect();
            // After connecting, the worker leaves quietly if it was interrupted or a newer
            // downLoad replaced curConnect. Whoever stopped it owns the status.
            if(Thread.currentThread().isInterrupted() || curConnect!=connection){
                if(connection!=null){
                    try {
                        connection.disconnect();
                        connection =null;
                    } catch (Exception e) {
                    }
                }
                dLog.e(TAG, "downLoad :: connect interrupted");
                return;
            }
            connection.setReadTimeout(READ_TIMEOUT);
            //捕捉该链接无法找到的异常
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && 
            		connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                
                // A 416 means the requested start lies at or past the end, so the file counts as
                // complete: TotalSize becomes CurSize and the listener hears DownLoadFinish before
                // the status is set. A 404 becomes NotFind. Other codes continue, and for codes
                // from 400 up, getInputStream throws, which leads to NetWorkException.
                dLog.e(TAG, "download start, conn.getResponseCode()="+connection.getResponseCode());
                // 416: requested range not satisfiable
                if(connection.getResponseCode() == 416 ||
               		 connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
           			isLoading = false;
                    TotalSize = CurSize;
                    if(connection.getResponseCode() == 416){
                    	if(downloadListener!=null){
                    		downloadListener.DownLoadFinish(this,getOriUrl());	
                    	}	
                    	setStatus(JobStatus.Finish);
                    }else{
                    	setStatus(JobStatus.NotFind);
                    }
                    updateJob();
                    return;
               }
            }
           
            is =connection.getInputStream();
            dLog.e(TAG, "download :: start, connect id="+connection.hashCode() +", getHeaderFields="+connection.getHeaderFields());
            // The same abort check is repeated after each blocking network step.
            if(Thread.currentThread().isInterrupted() || curConnect!=connection){
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if(connection!=null){
                    try {
                        connection.disconnect();
                        connection =null;
                    } catch (Exception e) {
                    }
                }
                dLog.e(TAG, "download :: getInputStream interrupted");
                return;
            }
                       
            // This is the length of this response's body, which for a 206 reply is only the
            // remaining part.
            size = connection.getContentLength();
            if(Thread.currentThread().isInterrupted() || curConnect!=connection){
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if(connection!=null){
                    try {
                        connection.disconnect();
                        connection =null;
                    } catch (Exception e) {
                    }
                }
                dLog.e(TAG, "download :: getContentLength interrupted");
                return;
            }
            // A 200 reply to a ranged request means the server sent the whole file. The partial
            // file is deleted so counting restarts at 0: CurSize 4000 with a 200 and length 10000
            // gives TotalSize 10000.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK && getCurSize() > 0){
                FileUtil.deleteFile(getFilePath());
                checkCurSize();
            }
            // For a 206 reply, the total is CurSize plus the remaining bytes, so CurSize 4000 with
            // length 6000 gives 10000.
            if(size!= -1){
                dLog.e(TAG, "download :: size != -1, connect id="+connection.hashCode()+", setTotalSize =" +(CurSize+size));
                setTotalSize(CurSize+size);
            }
            
          //Range转型工作
            ContentRange = connection.getHeaderField("Content-Range");
            if(Thread.currentThread().isInterrupted() || curConnect!=connection){
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if(connection!=null){
                    try {
                        connection.disconnect();
                        connection =null;
                    } catch (Exception e) {
                    }
                }
                dLog.e(TAG, "download :: getHeaderField interrupted");
                return;
            }
            // "bytes 4000-9999/10000" parses to 10000 after the slash, which overrides the total
            // above unless it parses to 0. A reply without Content-Range is treated as not
            // resumable.
            if(ContentRange!=null){
                isContentRangeAble = true;
            	index = ContentRange.indexOf("/");
                if(index!=-1){
                    size = DataConverter.parseInt(ContentRange.substring(index+1));
                    if(size!=0){
                        dLog.e(TAG, "download :: ContentRange != null, connect id="+connection.hashCode()+", setTotalSize =" +size);
                    	setTotalSize(size);
                    }
                }
            }else{
                isContentRangeAble = false;
            }
        dLog.e(TAG, "download start, , connect id="+connection.hashCode() +", TotalSize="+TotalSize+
                ", "+" CurSize= "+getCurSize());
        setStatus(JobStatus.Loading);
        // Storage checks apply only when the target path contains the external storage directory.
        // The free-space check covers the remaining bytes, TotalSize minus CurSize.
        if(FileRootDir.contains(""+Environment.getExternalStorageDirectory())){
            if(!HardWare.isSDCardAvailable()){
                dLog.e(TAG, "download start, no SD card");
                isLoading = false;
                setStatus(JobStatus.NoSDCard);
                updateJob();
                return;
            }
            if(!HardWare.isSDCardEnoughSpace((TotalSize-getCurSize()))){
                dLog.e(TAG, "download start, less space");
                isLoading = false;
                setStatus(JobStatus.LessSpace);
                updateJob();
                return;
            }
            tempDir = FileUtil.getExTmpDirPath();
        }else{
            tempDir = FileUtil.getTmpDirPath();
        }
        
        fos = new FileOutputStream(tempDir+tempfileName);

        // Each pass checks the stream and the isLoading flag, reads up to 1024 bytes, then runs
        // the abort check before writing anything.
        while (true) {
            if(is==null){
                FileUtil.deleteFile(tempDir+tempfileName);
                setStatus(JobStatus.NetWorkException);
                break;
            }
            if(!isLoading){
                dLog.e(TAG, "download isLoading false break;");
                setStatus(JobStatus.Stop);
                break;
            }
            try{
                numRead = is.read(buffer, 0, DEFAULT_BLOCK_SIZE);
            }catch(Exception e){
                dLog.e(TAG, "download :: read exception ="+e);
                FileUtil.deleteFile(tempDir+tempfileName);
                setStatus(JobStatus.NetWorkException);
                break;
            }
            if(Thread.currentThread().isInterrupted() || curConnect!=connection){
                FileUtil.deleteFile(tempDir+tempfileName);
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if(connection!=null){
                    try {
                        connection.disconnect();
                        connection =null;
                    } catch (Exception e) {
                    }
                }
                dLog.e(TAG, "download :: read data interrupted");
                return;
            }
            // A read of -1 at the end of the stream, or a read that would pass a known total, goes
            // to the else branch. For example, TotalSize 10000 with CurSize 9500 and a 1024-byte
            // read gives 10524, which fails as a network error.
            if (numRead >= 0 && (TotalSize <= 0 || (CurSize + numRead) <= TotalSize))
            {
                if(!isLoading){
                    dLog.e(TAG, "download isLoading false break;");
                    setStatus(JobStatus.Stop);
                    break;
                }
                fos.write(buffer, 0, numRead);
                // CurSize grows before the bytes are appended, so it stays equal to the target
                // size plus the temp size. appendBlock checks exactly that sum.
                CurSize+=numRead;
                // Rotates once the temp file passes 51200 bytes. With full 1024-byte reads, this
                // happens at 51 reads, or 52224 bytes. The chunk is closed and appended, and a new
                // temp file is opened.
                if(FileUtil.getFileSize(tempDir+tempfileName) > 50*1024){
                    
                    String tempfileNameBAK = System.currentTimeMillis()+"";
                    try{
                        fos.flush();
                        fos.close();
                    }catch(Exception e){
                    }
                    if(!appendBlock(connection,tempfileName)){
                        dLog.e(TAG, "appendBlock false break;");
                        FileUtil.deleteFile(tempDir+tempfileName);
                        setStatus(JobStatus.NetWorkException);
                        break;
                    }
                    fos = new FileOutputStream(tempDir+tempfileNameBAK);
                    
                    tempfileName = tempfileNameBAK;
                }
            }else{
                // At the end of the stream with no known total, the bytes received become the
                // total. Finish requires CurSize to equal a non-zero TotalSize; anything else
                // discards the chunk as a network error.
                dLog.e(TAG, ", connect id="+connection.hashCode()+", numRead="+ numRead+",  CurSize= "+getCurSize()+", TotalSize="+TotalSize);
                if(numRead < 0 && TotalSize <= 0){
                    TotalSize = CurSize;
                }
                if(CurSize==TotalSize && TotalSize!=0){
                    setStatus(JobStatus.Finish);
                }else{
                    FileUtil.deleteFile(tempDir+tempfileName);
                    setStatus(JobStatus.NetWorkException);
                }
                break;
            }
        }//end while
        // On Stop or Finish, the last partial chunk is appended so that paused progress stays in
        // the target file. The MD5 check acts only when the status is Finish.
        if(getStatus()==JobStatus.Stop || getStatus()==JobStatus.Finish){
            try{
                fos.flush();
            }catch(Exception e){
            }
            if(!appendBlock(connection,tempfileName)){
                dLog.e(TAG, "appendBlock false at end");
                FileUtil.deleteFile(tempDir+tempfileName);
                setStatus(JobStatus.NetWorkException);
            }else{
                checkMD5(getFilePath(), getMD5(), true);
            }
        }
        }catch(ConnectException e){
            dLog.e(TAG, "download ConnectException = "+e+"");
            FileUtil.deleteFile(tempDir+tempfileName);
            setStatus(JobStatus.NetWorkException);
        }catch (Exception e) {
            dLog.e(TAG, "download exception = "+e.toString());
            FileUtil.deleteFile(tempDir+tempfileName);
            if(getStatus()!=JobStatus.Finish){
                setStatus(JobStatus.NetWorkException);
            }
        }finally{
            // Deletes the current temp chunk even after a successful append; an appended chunk is
            // already gone.
            FileUtil.deleteFile(tempDir+tempfileName);
            if(fos!=null){
                try {
                    fos.close();
                } catch (Exception e) {
                    dLog.e(TAG, "download  file out stream close exception = "+e.toString());
                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (Exception e) {
                    dLog.e(TAG, "download  input stream close exception = "+e.toString());
                }
            }
            if(connection!=null){
                connection.disconnect();
            }
        }
        // The early returns above skip this tail, so superseded workers send no callbacks.
        // checkCurSize drops any bytes that were counted but never appended.
        isLoading = false;
        lastDataArriveTime = System.currentTimeMillis();
        checkCurSize();
        
        if(getStatus()==JobStatus.Disconnecting){
            setStatus(JobStatus.Stop);
        }
        dLog.e(TAG, "download end , filepath="+getFilePath()+", Status="+getStatus());
        updateJob();
        if(downloadListener!=null){
            if(getStatus()==JobStatus.Finish){
                downloadListener.DownLoadFinish(this,getOriUrl());
            }else if(getStatus()==JobStatus.NetWorkException){
                downloadListener.DownLoadException(this, getOriUrl());
            }
        }
    }
	/**
	 * Appends only when the target size plus the temp size equals CurSize, which keeps gaps or
	 * duplicates out of the file. For example, a 102400-byte target, a 52224-byte chunk and
	 * CurSize 154624 pass. A size mismatch, or a job marked deleted, returns false without
	 * changing the status. A failed append sets FileNotExist.
	 */
	private boolean appendBlock(Object obj,String tempfileName){
		if(!deleted){
		    dLog.d(TAG, "id = "+obj.hashCode() +", download  will  appendBlock from "+tempDir+tempfileName+
                    ", oldsize = "+FileUtil.getFileSize(getFilePath())+
                    ", appendsize = "+FileUtil.getFileSize(tempDir+tempfileName)+
                    ", newsize = "+getCurSize());
			if(FileUtil.getFileSize(getFilePath())+FileUtil.getFileSize(tempDir+tempfileName) == getCurSize()){
				if(FileUtil.appendBlock(getFilePath(), tempDir+tempfileName)){
					checkCurSize();
					dLog.d(TAG, "download after  appendBlock from "+tempDir+tempfileName+", cursize = "+ getCurSize());
                    FileUtil.deleteFile(tempDir+tempfileName);
                    return true;
                }else{
                    setStatus(JobStatus.FileNotExist);
                }
			}
		}
		return false;
	}

	/**
	 * Runs only for finished jobs that have a job name. A null expected MD5, or one that matches
	 * ignoring case, passes. A mismatch returns false, and when delFileWhenCheckError is set it
	 * also marks Md5Error, deletes the file, resyncs CurSize and notifies the listener. Exceptions
	 * while hashing are swallowed and count as a pass.
	 */
	private boolean checkMD5(String filepath,String md5,boolean delFileWhenCheckError){
	    if(getStatus()==JobStatus.Finish && getJobName()!=null){
          try {
	              String filemd5 = FileUtil.getMD5(filepath);	 
	              dLog.d(TAG, "--filePath="+filepath +"----compare MD5: "+filemd5+" <--> "+md5);
	              if(md5!=null && !md5.equalsIgnoreCase(filemd5)){
	            	  if(delFileWhenCheckError) {
	                  setStatus(JobStatus.Md5Error);
	                  try {
	                        FileUtil.deleteFile(filepath);
	                  } catch (Exception e) {

	                  }
		                checkCurSize();
		                updateJob();
	            	
	            	 }
	                return false;
	              
	          }
	          } catch (Exception e) {

          }
	    }
        return true;
	}
	
	/**
	 * These numbers are stored in parcels as the status, so existing values must stay unchanged.
	 */
	public interface JobStatus {
		/**	新的下载*/
		final static int NewJob = 0;	
		/**	暂停下载*/
		final static int Stop = 1;		
		/**	正在连接*/
		final static int Connecting = 2;	
		/**	正在下载*/
		final static int Loading = 3;	
		/**	下载完成*/
		final static int Finish = 4;		
		/**	正在断开连接*/
		final static int Disconnecting = 5;
		/**	正在等待*/
		final static int Waitting = 6;	
		/** The jobs Md5 is not equal 	*/
		final static int Md5Error = 8;
		/** the SD card is not available when downloading */
		final static int NoSDCard = 9;
		/** the space of SD card is less than the remain job file size when downloading */
		final static int LessSpace =10;
		/** the connection or the transfer failed */
		final static int NetWorkException =11;
		/** the url not find*/
		final static int NotFind =12;
		/**	文件不存在*/
		final static int FileNotExist = 13;
	};
	
	/**
	 * Apart from All, the values are distinct powers of two, so they can be combined as bit masks.
	 */
	public interface State {
		final static int All = 0;
		final static int Unfinished = 1;
		final static int Finished = 2;
		final static int Deleted = 4;
	}
	
	/**
	 * Apart from Unknown and All, the values are distinct powers of two. setType(Luxurys) also
	 * turns off the stall check.
	 */
	public interface Type {
		final static int Unknown = -1;
		final static int All = 0;
		final static int Apps = 1;
		final static int Medias = 2;
		final static int Documents = 4;
		final static int Luxurys = 8;
		final static int Other = 16;
	}
	
	/**
	 * Callbacks can arrive on the caller's thread, the worker thread or a Timer thread.
	 */
	public interface DownloadListener {
		void FileSizeUpdate(DownloadJobInfo jobInfo,String ResUrl);
		void DownLoadUpdate(DownloadJobInfo jobInfo,String ResUrl);
		void DownLoadFinish(DownloadJobInfo jobInfo,String ResUrl);
		void DownLoadException(DownloadJobInfo jobInfo,String ResUrl);
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so the references are cleared and startDownload
	 * creates new ones.
	 */
	public void cancelTimers(){
	    dLog.e(TAG, " cancelTimers");
        if(timeOutTimer!=null){
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
        if(progressTimer!=null){
            progressTimer.cancel();
            progressTimer = null;
        }
	}
	/**
	 * Picks the first matching file kind. For an APK, it sets the directory to 755 and the file to
	 * 644 so the installer can read it. Media, image, document and text files open through a
	 * chooser, while a zip gets a plain view intent. If nothing matches, the intent has only the
	 * VIEW action and no data.
	 */
	public Intent makeNotificationIntent(){
	    Intent notificationIntent = new Intent();
        
        
        notificationIntent.setAction("android.intent.action.VIEW");
        if(isSetupAble()){
            FileUtil.changeMod("755", getFileRootDir());
            FileUtil.changeMod("644", getFilePath());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setDataAndType(Uri.fromFile(new File(getFilePath())),
                    "application/vnd.android.package-archive");
        }else if(isAudio()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "audio/*");
            notificationIntent = Intent.createChooser(notificationIntent, "请选择播放器");
        }else if(isVideo()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "video/*");
            notificationIntent = Intent.createChooser(notificationIntent, "请选择播放器");
        }else if(isImage()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "image/*");
            notificationIntent = Intent.createChooser(notificationIntent, "请选择图片浏览器");
        }else if(isDocument()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "application/*");
            notificationIntent = Intent.createChooser(notificationIntent, "请选择文档阅读器");
        }else if(isTxt()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "text/*");
            notificationIntent = Intent.createChooser(notificationIntent, "请选择文档阅读器");
        }else if(isZip()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "application/*");
        }
	    
	    return notificationIntent;
	}

	/**
	 * Uses the same kind checks as the view intent, except APKs are not singled out. If nothing
	 * matches, the intent carries no data.
	 */
	public Intent makeSendIntent() {
	    Intent notificationIntent = new Intent();
        notificationIntent.setAction("android.intent.action.SEND");
        if(isAudio()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "audio/*");
        }else if(isVideo()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "video/*");
        }else if(isImage()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "image/*");
        }else if(isDocument()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "application/*");
            
        }else if(isTxt()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "text/*");
        }else if(isZip()){
            Uri uri = Uri.fromFile(new File(getFilePath()));
            notificationIntent.setDataAndType(uri, "application/*");
        }

        return notificationIntent;
    }
	
	/**
	 * Takes effect at the next startDownload() call; timers that are already running are
	 * unaffected.
	 */
	public void setCheckTimeOut(boolean isCheckTimeOut) {
	    this.isCheckTimeOut = isCheckTimeOut;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match CREATOR. CurStatus is widened to a long in the second array.
		String Strdata[] = new String[]{JobName,Speed,oriUrl,FileRootDir,FileName,MD5};
		dest.writeStringArray(Strdata);
		long longdata[] = new long[]{TotalSize,CurSize,CurStatus};
		dest.writeLongArray(longdata);
	}
	
	@Override
	public String toString(){
        // Because this calls getStatusCN, logging a stopped but complete job switches it to
        // Finish.
        return "Jobname="+JobName+", oriurl="+oriUrl+", downurl="+DownloadUrl+
                ", FileDir="+FileRootDir+", FileMD5="+MD5+", isContentRangeAble="+isContentRangeAble+
                ", filename="+FileName+", status="+getStatusCN()+", cursize="+getCurSize()+", total="+getTotalSize()+", this hashcode="+this.hashCode();
    }
}
