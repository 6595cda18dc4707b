/*
 * Shows hot-update download progress for an Activity through UpdateListener callbacks. Each
 * callback posts its dialog work with runOnUiThread, so the callbacks may come from any thread.
 * One ProgressDialog is reused and updated in place while progress arrives, and it is dropped on
 * completion or error. An error replaces it with an alert whose button finishes the Activity.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.widget.Toast;

public class SDKPluginUpdateListener implements UpdateListener {
	
	private ProgressDialog updateProgressDialog;
	private Dialog updateErrorDialog;
	private Activity mainActivity;
	
	public SDKPluginUpdateListener(Activity act){
		mainActivity = act;
	}
	
	private void showProgressDialog(String msg, int progress){
		// Created lazily and reused, so repeated onProgress calls update one dialog instead of
		// stacking new ones.
		if(updateProgressDialog == null){
			updateProgressDialog = new ProgressDialog(mainActivity);
		}
		updateProgressDialog.setTitle("熱更進度");
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setIndeterminate(false);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setMessage(msg);
		updateProgressDialog.setProgress(progress);
		updateProgressDialog.setMax(100);
		// The dialog is shown only once; later calls just refresh its message and progress.
		if(!updateProgressDialog.isShowing()){
			updateProgressDialog.show();
		}
	}
	
	private void dismissProgressDialog(){
		if(updateProgressDialog != null && updateProgressDialog.isShowing()){
			updateProgressDialog.dismiss();
			// Clearing the field means the next onStart builds a fresh dialog; a dialog that is
			// not showing is kept.
			updateProgressDialog = null;
		}
	}
	
	private void showErrorDialog(){
		dismissProgressDialog();
		// The alert is built and shown only once, so later onError calls do nothing while the
		// field is set.
		if(updateErrorDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("錯誤提示");
			builder.setMessage("下載出錯，請退出重試！");
			builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Pressing the button closes the Activity, which ends the update flow after a
					// failed download.
					mainActivity.finish();
				}
			});
			
			updateErrorDialog = builder.create();
			if(!updateErrorDialog.isShowing()){
				updateErrorDialog.show();
			}
		}
	}
	
	@Override
	public void onStart() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("準備下載更新...",0);
			}
		});
	}
	
	@Override
	public void onProgress(long downloaded, long total) {
		// For example, 512 of 2048 bytes gives 0.25 × 100 = 25. A total of 0 gives NaN or
		// infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
		final int percent = (int)((downloaded/(double)total)*100);
		// The sizes are formatted on the calling thread and captured as finals for the UI
		// Runnable.
		final String progressText = Formatter.formatFileSize(mainActivity, downloaded);
		final String sizeText = Formatter.formatFileSize(mainActivity, total);
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("更新進度(" + progressText + "/" + sizeText + ")", percent);
			}
		});
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onError() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showErrorDialog();
			}
		});
	}

	@Override
	public void onComplete() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissProgressDialog();
				Toast.makeText(mainActivity, "更新完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
