/*
 * Builds a PDF with one page per decodable image and hands it to the system print dialog.
 * generateAndPrintPDF first calls createPDF, which decodes each path into a bitmap, sizes a page
 * to the bitmap's pixels, draws it and writes the document to a fixed file under the app's
 * external files directory. printPDF then passes that path to PDFDocumentAdapter through
 * PrintManager. A failed write yields a null path, which ends the flow before printing.
 */
package com.unity3d.player.printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PDFPrinter {

    private static final String TAG = "PDFPrinter";

     // 生成并直接打印 PDF

    public void generateAndPrintPDF(Activity activity, List<String> imagePaths) {

        // An exception from either step is only printed, so the caller receives no signal that the
        // job failed.
        try {
            // 生成 PDF 文件路径
            String pdfPath = createPDF(activity, imagePaths);
            if (pdfPath == null) {
                Log.e(TAG, "PDF 生成失败");
                return;
            }

            // 直接使用系统打印
            printPDF(activity, pdfPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     // 生成 PDF 文件
    private String createPDF(Context context, List<String> imagePaths) {
        // 在应用文档目录下生成 PDF 文件
        File documentsDir = new File(context.getExternalFilesDir(null), "Documents");
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }
        // The file name is fixed, so each run overwrites the PDF written by the previous run.
        File pdfFile = new File(documentsDir, "PrintedImages.pdf");

        // 创建 PDF 文档
        PdfDocument document = new PdfDocument();
        // Only images that decode take a page number, so a skipped file leaves no gap. For
        // example, paths A, unreadable and B give pages 1 and 2.
        int pageNumber = 1;

        try {
            // 循环读取每张图片并将其添加到 PDF 中
            for (String filePath : imagePaths) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) {
                    Log.e(TAG, "无法解析图片: " + filePath);
                    continue;
                }

                // 创建 PDF 页面
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), pageNumber).create();
                // startPage must be matched by finishPage before the next page begins. The page
                // size equals the pixel size, so a 1200x800 image yields a 1200x800 page.
                PdfDocument.Page page = document.startPage(pageInfo);

                // 将图片绘制到 PDF 页面
                Canvas canvas = page.getCanvas();
                // Drawing at the origin without scaling fills the page exactly, because the page
                // was sized from this same bitmap.
                canvas.drawBitmap(bitmap, 0f, 0f, null);

                // 完成页面绘制
                document.finishPage(page);

                pageNumber++;
            }

            // 将 PDF 写入文件
            try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                document.writeTo(fos);
            }

            Log.d(TAG, "PDF 生成成功: " + pdfFile.getAbsolutePath());
            // The absolute path is what printPDF checks and what the adapter later reopens in
            // onWrite.
            return pdfFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Releases the document whether writing succeeded or threw.
            document.close();
        }
    }


       // 调用系统打印

    private void printPDF(Activity activity, String pdfPath) {
        File file = new File(pdfPath);
        // The adapter reads this file only when the framework calls onWrite, so a missing file
        // stops the job here instead.
        if (!file.exists()) {
            Log.e(TAG, "PDF 文件不存在: " + pdfPath);
            return;
        }

        // 调用系统打印
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = "PDF_Print";
        PrintDocumentAdapter printAdapter = new PDFDocumentAdapter(activity, pdfPath);

        // Null leaves every print setting to the dialog's defaults. From API level M onward, only
        // long-edge duplex is preset.
        PrintAttributes attributes = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            attributes = new PrintAttributes.Builder()
                    .setDuplexMode(PrintAttributes.DUPLEX_MODE_LONG_EDGE)
                    .build();
        }

        // 启动打印
        printManager.print(jobName, printAdapter, attributes);
    }
}
