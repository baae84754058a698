/*
 * Routes activity results to one of two handlers that configureFlutterEngine creates. Request code
 * 48130 goes to the result handler, whose pending result is handed over one second later on that
 * handler's own handler. Other codes go to the export handler when it tracks them, and to the
 * superclass otherwise. A matching export result either finishes the pending export as failed or
 * queues a copy of the chosen URI on the export executor.
 */
package com.jaltator.minty_mind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.FileExportHandler;
import unnamed.PendingResult;
import unnamed.ExportCopyTask;
import unnamed.ResultDelivery;
import unnamed.ResultHandler;
import unnamed.BinaryMessenger;

public final class MainActivity extends BaseActivity {

    public ResultHandler resultHandler;
    public FileExportHandler fileChooser;

    @Override
    public final void configureFlutterEngine(BinaryMessenger binaryMessenger) {
        // Both fields stay null until the engine is configured, and onActivityResult null-checks
        // each before using it.
        fileChooser = new FileExportHandler(this, binaryMessenger);
        resultHandler = new ResultHandler(this, binaryMessenger);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = resultHandler;
        // With no result handler, even code 48130 falls through to the export branch.
        if (handler != null && requestCode == 48130) {
            PendingResult pending = handler.pendingResult;
            if (pending != null) {
                // Hand the result over after a short delay.
                handler.handler.postDelayed(
                        new ResultDelivery(handler, pending, resultCode), 1000L);
                return;
            }
        } else {
            FileExportHandler exportHandler = fileChooser;
            if (exportHandler == null || !exportHandler.pendingRequestCodes.contains(requestCode)) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Integer request = exportHandler.pendingRequestCode;
            if (request != null && requestCode == request) {
                File file = exportHandler.pendingFile;
                if (file != null) {
                    long sequence = exportHandler.exportSequence;
                    // The pending code is cleared before dispatch, and the sequence read above
                    // travels with the copy task.
                    exportHandler.pendingRequestCode = null;
                    Uri uri = data == null ? null : data.getData();
                    if (resultCode != Activity.RESULT_OK || uri == null) {
                        exportHandler.finishPending(false);
                    } else {
                        exportHandler.executor.execute(
                                new ExportCopyTask(exportHandler, uri, file, sequence));
                    }
                    return;
                }
            }
        }
    }
}
