/*
 * Downloads one URL into a file under the app-specific folder path and the downloads directory.
 * Progress goes to a progress dialog and a notification when showDialog is set, and to
 * OnDownloadUpdateListener otherwise. onPreExecute first asks FileFinder for an existing copy;
 * unless isAlwaysDownload is set, it cancels the task and opens that copy instead. doInBackground
 * streams the response and publishes percentages, and onProgressUpdate records whether 100 or an
 * unknown-length value was reached. onPostExecute opens the file only in that case and when no
 * failure was flagged, while a user cancel goes through onCancelled, which deletes the partial
 * file.
 */
package com.renrira.ssms.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.helper.FileUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

	/**
	 * Set just before cancel(true), so onCancelled can tell a user cancellation, which cleans up,
	 * from the early cancel for a file that is already present, which must keep the file.
	 */
	private boolean isCancelledByUser = false;
	/**
	 * Held weakly so a running task does not keep the Context alive; each use re-reads it and
	 * skips the work once it has been cleared.
	 */
	private final WeakReference<Context> context;
	private OnDownloadUpdateListener downloadUpdateListener;
	private ProgressDialog progressDialog;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	private FileFinder fileFinder;
	private final String fileName,fileType,title,originalFileName;
	private final long filePk;
	private final String folder;
	private final int id;
	private final boolean showDialog,isAlwaysDownload;
	/**
	 * Written by onProgressUpdate on the main thread: true when the last published value was 100
	 * or negative.
	 */
	private boolean fileDownloaded;
	/**
	 * Volatile because doInBackground sets it on the worker thread and onPostExecute reads it on
	 * the main thread.
	 */
	private volatile boolean downloadFailed;

	public void setDownloadUpdateListener(OnDownloadUpdateListener downloadUpdateListener) {
		this.downloadUpdateListener = downloadUpdateListener;
	}

	/**
	 * The fields read by initFileFinder and the builders are assigned before the init calls, so
	 * that order must hold. The written name gets "_" plus filePk through
	 * FileUtils.appendingBeforeExtension unless filePk equals Constants.PK_NULL, while FileFinder
	 * is keyed on originalFileName.
	 */
	public DownloadFileAsync(Context context, String fileName, String fileType, int id, long filePk, String folder, String title, boolean isAlwaysDownload, boolean showDialog) {
		this.context = new WeakReference<>(context);
		this.fileType = fileType;
		this.originalFileName = fileName;
		this.title = title;
		this.fileName = FileUtils.appendingBeforeExtension(fileName, (filePk == Constants.PK_NULL ? "" : "_" + filePk), fileType);
		this.id = id;
		this.filePk = filePk;
		this.folder = folder;
		this.isAlwaysDownload = isAlwaysDownload;
		this.showDialog = showDialog;
		initialiseNotificationBuilder();
		initNotificationManager(context);
		initDownloadProgressDialog();
		initFileFinder(context);
	}

	public DownloadFileAsync(Context context, String fileName, String fileType, int id, long filePk, String folder, String title) {
		this(context, fileName, fileType, id, filePk, folder, title, false, true);
	}

	/**
	 * Uses notification id 0 and no dialog, so progress reaches only the listener.
	 */
	public DownloadFileAsync(Context context, String fileName, String fileType, long filePk, String folder, String title) {
		this(context, fileName, fileType, 0, filePk, folder, title, false, false);
	}

	public void initFileFinder(Context context) {
		fileFinder = FileFinder.from(context)
				.set("file_name", originalFileName)
				.set("file_pk", filePk)
				.set("file_folder", folder)
				.set("file_mime_type", fileType);
	}

	public void initNotificationManager(Context context) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Back-press cancelling is off, so the Cancel button is the usual way into
	 * cancelDownload(true); the null formats hide the number and percent text beside the bar.
	 */
	private void initDownloadProgressDialog() {
		progressDialog = new ProgressDialog(context.get());
		progressDialog.setTitle("Downloading file. Please wait...");
		progressDialog.setMessage(fileName);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setProgressPercentFormat(null);
		progressDialog.setOnCancelListener(dialog -> {
			cancelDownload(true);
			dialog.dismiss();
		});
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
			cancelDownload(true);
			dialog.dismiss();
		});
	}

	/**
	 * Leaves mBuilder null when the Context is already gone; updateNotificationProgress retries
	 * the build later.
	 */
	private void initialiseNotificationBuilder() {
		final Context context = this.context.get();
		if (context != null) {
			mBuilder = new NotificationCompat.Builder(context, getChannelId());
			mBuilder.setContentText(fileName)
					.setSmallIcon(R.drawable.logo);
		}
	}

	private void notifyDownloadComplete(Uri uri) {
		if(downloadUpdateListener != null) {
			downloadUpdateListener.onDownloadComplete(uri);
		}
	}

	/**
	 * Invoked from the cancel option of the progress dialog or when the file is already available
	 *
	 * @param isCancelledByUser true if cancellation request is raised by user else false
	 */
	public void cancelDownload(boolean isCancelledByUser) {
		this.isCancelledByUser = isCancelledByUser;
		cancel(true);
	}

	private void updateNotificationProgress(String contentTitle, int progress) {
		if (mBuilder == null) {
			initialiseNotificationBuilder();
		}
		if (!TextUtils.isEmpty(contentTitle)) {
			mBuilder.setContentTitle(contentTitle);
		}
		// A max of 0 at 100 percent removes the bar, and a negative value from an unknown length
		// gives an indeterminate bar; for example, 40 gives setProgress(100, 40, false).
		mBuilder.setProgress((progress == 100 ? 0 : 100), progress, progress < 0);
		if (mNotificationManager != null) {
			mNotificationManager.notify(id, mBuilder.build());
		}
	}

	private void createNotificationChannel() {
		// NotificationChannel exists only from API 26 onward; older releases post without a
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(getChannelId(), "Downloading", NotificationManager.IMPORTANCE_LOW);
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(channel);
			}
		}
	}

	private void deleteFile() {
		if(context.get() != null) {
			// Builds the same folder path as getOutputStream, so the delete targets the file that
			// was written.
			String folderPath = FileUtils.appendPathSegmentsToPath(FileFinder.getAppSpecificPath(context.get()), folder);
			FileUtils.deleteFileInDir(context.get(),Environment.DIRECTORY_DOWNLOADS, fileName, folderPath);
		}
	}

	private OutputStream getOutputStream(Context context) throws IOException {
		String folderPath = FileUtils.appendPathSegmentsToPath(FileFinder.getAppSpecificPath(context), folder);
		Uri fileUri = FileUtils.createEmptyFileInDir(context, Environment.DIRECTORY_DOWNLOADS, fileName, folderPath);
		if (fileUri != null) {
			ContentResolver resolver = context.getApplicationContext().getContentResolver();
			// Mode "rwt" truncates an existing file of this name, so a repeat download overwrites
			// it rather than appending.
			return resolver.openOutputStream(fileUri, "rwt");
		}
		// doInBackground turns a null here into a thrown exception and handles it as a failed
		// download.
		return null;
	}

	private void updateIntentInNotification(Intent intent) {
		if(context.get() == null) return;
		// FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent with request code 0, so
		// a tap opens the file just downloaded.
		PendingIntent pendingIntent = PendingIntent.getActivity(context.get(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(id, mBuilder.build());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		boolean fileExists = fileFinder.find();
		//if file already available, no need to download just open the file
		if (!isAlwaysDownload && fileExists) {
			// Passing false makes doInBackground return at once and keeps onCancelled from
			// deleting the existing file.
			cancelDownload(false);
			Uri uri = fileFinder.getFile();
			if (context.get() != null) {
				FileUtility.open(context.get(), uri, fileType, title);
			}
			notifyDownloadComplete(uri);
		} else if (showDialog) {
			progressDialog.show();
			// The channel is created before the first notify so that posting works on API 26 and
			// later.
			createNotificationChannel();
			updateNotificationProgress("Downloading file." , 0);
		}
	}

	@Override
	protected void onCancelled(String message) {
		if (isCancelledByUser) {
			deleteFile();
			if (showDialog) {
				updateNotificationProgress("Download Cancelled", 0);
				mNotificationManager.cancel(id);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (context.get() != null) {
				Util.showToast(context.get(),("Download Cancelled"));
			}
		}
		super.onCancelled(message);
	}

	@Override
	protected String doInBackground(String... f_url) {

		if (isCancelled()) {
			return null;
		}

		int count;
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only the first argument is used, and spaces are escaped by hand before the URL is
			// built.
			String url = f_url[0].replace(" ", "%20");
			URL url_i = new URL(url);
			connection = (HttpURLConnection) url_i.openConnection();
			//pretend request was send from mozilla
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			connection.setRequestProperty("Accept", "*/*");
			connection.connect();

			// this will be useful so that you can show a typical 0-100% progress bar
			long fileLength = connection.getContentLength();
			// getContentLength returns -1 when the length is unknown, which later yields negative
			// progress values.
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			// Any status outside 200 to 299 is thrown so the shared catch shows the code and the
			// message to the user.
			if (responseCode < 200 || responseCode  > 299) {
				throw new Exception("Error Downloading File!\n" +  responseCode + ": " + responseMessage);
			}

			Log.d("ANDRO_ASYNC", "Length of file: " + fileLength);

			// download the file
			input = new BufferedInputStream(connection.getInputStream());
			if(context.get() != null) {
				output = getOutputStream(context.get());

				if (output == null) {
					throw new NullPointerException("OutputStream is Null");
				}

				byte data[] = new byte[1024];

				long total = 0;


				while ((count = input.read(data)) != -1) {
					// A cancel during the stream stops reading; the partial file is removed only
					// when onCancelled sees a user cancellation.
					if (isCancelled()) {
						break;
					}

					total += count;
					try {
						// publishing the progress....
						long progress = (total * 100) / fileLength;
						publishProgress("" + (int) progress);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();
			}

		}catch (Exception e) {
			e.printStackTrace();
			downloadFailed = true;
			// Toasts need the main thread, so the message is posted to the main looper from this
			// worker thread.
			new Handler(Looper.getMainLooper()).post(()->{ //show the error on the main thread
				if(context.get() != null) {
					Util.showToast(context.get(), e.getMessage());
				}
			});
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// output is non-null only after the file was created, so a failure before that point
			// deletes nothing.
			if (downloadFailed && output != null) {
				deleteFile();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		// The result is always null; the outcome is carried by fileDownloaded and downloadFailed.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		if(isCancelled()) {
			return;
		}
		int downloadProgress = Integer.parseInt(progress[0]);
		if(showDialog) {
			if (downloadProgress < 0) {
				progressDialog.setIndeterminate(true);
			} else {
				progressDialog.setProgress(downloadProgress);
			}
			updateNotificationProgress(null, downloadProgress);
		}else{
			if(downloadUpdateListener != null){
				downloadUpdateListener.onProgressUpdate(downloadProgress);
			}
		}
		// Only the last published value counts, so a stream with a known length that stops short
		// of 100 is treated as not downloaded, and an empty body publishes nothing.
		fileDownloaded = downloadProgress < 0 || downloadProgress == 100;
	}

	@Override
	protected void onPostExecute(String message) {
		if (isCancelled()) {
			return;
		}
		if (fileDownloaded && !downloadFailed) {
			if (context.get() != null) {
				// The FileFinder is rebuilt from the same fields before getFile is asked for the
				// new file's uri.
				initFileFinder(context.get());
			}
			Uri uri = fileFinder.getFile();
			if (showDialog) {
				updateNotificationProgress("Download Complete", 100);
				mNotificationManager.cancel(id);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The view intent is attached to the notification and also launched directly.
				if(context.get() != null && uri != null) {
                    Intent intent = FileUtility.getIntentToViewFile(context.get(), uri, fileType, title);
                    updateIntentInNotification(intent);
                    FileUtility.openIntent(context.get(), intent);
                    Util.showToast(context.get(), "File Downloaded", Toast.LENGTH_SHORT);
				}
			}
			notifyDownloadComplete(uri);
		} else if(!showDialog){
			if(context.get() != null) {
				Util.showToast(context.get(), "Not able to open file");
			}
		} else {
			mNotificationManager.cancel(id);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Channel id used for the download notifications
	 *
	 * @return channel id
	 */
	private String getChannelId(){
		return "Campus App File Downloader Channel";
	}

	/**
	 * Both methods have empty defaults, so a caller can implement just one. onDownloadComplete
	 * also fires for an existing file found in onPreExecute, and onProgressUpdate fires only when
	 * showDialog is false.
	 */
	public interface OnDownloadUpdateListener {

		default void onDownloadComplete(Uri uri) {}
		default void onProgressUpdate(int percentage) {}
	}

}
