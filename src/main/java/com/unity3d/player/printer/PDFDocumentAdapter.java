/*
 * Sends an existing PDF file, named by a path, to the Android print framework. onLayout reports a
 * document whose page count is unknown. onWrite then copies the file's bytes unchanged into the
 * destination descriptor that the framework supplies. The file must therefore still exist when the
 * print system calls onWrite.
 */
package com.unity3d.player.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFDocumentAdapter extends PrintDocumentAdapter {
    private Context context;
    private String pdfPath;
    private ParcelFileDescriptor fileDescriptor;
    private PrintedPdfDocument pdfDocument;

    public PDFDocumentAdapter( Context ctx, String path ){
        context = ctx;
        pdfPath = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // Each layout pass ends with exactly one callback, so a cancelled pass reports the
        // cancellation and returns before any document info is built.
        if( cancellationSignal.isCanceled()){
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder("PrintedImages.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();

        // Passing true marks the layout as changed, so the framework goes on to request the
        // content through onWrite.
        callback.onLayoutFinished(printDocumentInfo, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        File file = new File(pdfPath);
        // The streams are also closed when the copy throws.
        try (FileInputStream inputStream = new FileInputStream(file);
             FileOutputStream outputStream = new FileOutputStream(destination.getFileDescriptor())) {

            byte[] buffer = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop, and each pass writes only the
            // bytesRead bytes actually filled. For example, a 2500-byte file is copied as 1024,
            // 1024 and 452 bytes.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();
            outputStream.close();

            // The whole file is copied whatever ranges were requested, so every page is reported
            // as written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (IOException e) {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        }
    }
}
