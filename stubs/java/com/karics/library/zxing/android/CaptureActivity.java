// Stand-in for the karics zxing library's camera scanner CaptureActivity: instead of the camera it reads
// the picture file named by the system property "karics.capture.file", decodes the QR code in it with
// zxing core, and finishes with RESULT_OK and the extra "codedContent" (the decoded text), or with
// RESULT_CANCELED when there is no property, no readable picture or no code in it.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decodePicture(System.getProperty("karics.capture.file"));
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String decodePicture(String path) {
        if (path == null) {
            return null;
        }
        // decodeStream on a FileInputStream rather than decodeFile: under Robolectric on Java 17,
        // decodeFile's file closing needs --add-opens java.base/java.io, the stream does not.
        Bitmap bitmap;
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(binaryBitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
