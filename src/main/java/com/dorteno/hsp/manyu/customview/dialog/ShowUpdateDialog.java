/*
 * Shows an app-update prompt with the version number and release notes. newInstance stores the
 * values in the fragment's arguments, and onCreateDialog reads them back into fields and builds
 * the view each time the dialog is created. onClick handles the two buttons: cancel dismisses,
 * while download only passes the version and apkUrl to the listener and leaves the dialog open.
 */
package com.dorteno.hsp.manyu.customview.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorteno.hsp.manyu.R;

public class ShowUpdateDialog extends DialogFragment implements View.OnClickListener {

  public interface DownloadListener {
    void onDownload(int version,String apkUrl);
  }

  /**
   * Values go into the argument Bundle, which the framework restores with the fragment, so a
   * recreated dialog still has them.
   */
  public static ShowUpdateDialog newInstance(int version, String updateInfo, String apkUrl) {
    Bundle bundle = new Bundle();
    bundle.putInt("version", version);
    bundle.putString("updateInfo", updateInfo);
    bundle.putString("apkUrl", apkUrl);
    ShowUpdateDialog showUpdateDialog = new ShowUpdateDialog();
    showUpdateDialog.setArguments(bundle);

    return showUpdateDialog;
  }

  public int version;
  public String apkUrl;
  public String updateInfo;
  /**
   * Not kept in the arguments, so it is null after the fragment is recreated until
   * setOnDownloadListener is called again.
   */
  public DownloadListener downloadListener;

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismiss();
        break;
      case R.id.tv_download:
        // With no listener set, the download button does nothing.
        if (downloadListener != null) {
          downloadListener.onDownload(version,apkUrl);
        }
        break;
      default:
        break;
    }
  }

  @NonNull @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // Requires arguments, so the fragment must be created through newInstance; missing string keys
    // default to "".
    version = getArguments().getInt("version");
    apkUrl = getArguments().getString("apkUrl", "");
    updateInfo = getArguments().getString("updateInfo", "");


    // Inflated without a parent; AlertDialog attaches it through setView.
    View root = LayoutInflater.from(getContext()).inflate(R.layout.update_dialog_layout,null,false);

    TextView tvVersion = root.findViewById(R.id.tv_version);
    TextView tvUpdateInfo = root.findViewById(R.id.tv_update_info);
    TextView tvDownload = root.findViewById(R.id.tv_download);
    TextView tvCancel = root.findViewById(R.id.tv_cancel);

    // The integer version is shown after the fixed label.
    tvVersion.setText("版本:" + version);
    tvUpdateInfo.setText(updateInfo);

    tvDownload.setOnClickListener(this);
    tvCancel.setOnClickListener(this);

    return new AlertDialog.Builder(requireContext())
        .setView(root)
        .create();
  }

  public void setOnDownloadListener(DownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }
}
