// Stand-in for the Android Image Cropper's crop screen (not served by a registry): cuts the image to the
// asked aspect ratio around its centre, scales it to the asked size, saves it as JPEG with the asked
// quality and returns its Uri with RESULT_OK.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pedido = getIntent();
        try (InputStream entrada = getContentResolver().openInputStream(pedido.getParcelableExtra("uri"))) {
            Bitmap imagem = BitmapFactory.decodeStream(entrada);
            int aspectX = pedido.getIntExtra("aspectX", 1), aspectY = pedido.getIntExtra("aspectY", 1);
            int largura = Math.min(imagem.getWidth(), imagem.getHeight() * aspectX / aspectY);
            int altura = largura * aspectY / aspectX;
            Bitmap cortada = Bitmap.createBitmap(imagem, (imagem.getWidth() - largura) / 2, (imagem.getHeight() - altura) / 2, largura, altura);
            if (pedido.getIntExtra("width", 0) > 0 && pedido.getIntExtra("height", 0) > 0) {
                cortada = Bitmap.createScaledBitmap(cortada, pedido.getIntExtra("width", 0), pedido.getIntExtra("height", 0), true);
            }
            File arquivo = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            try (OutputStream saida = new FileOutputStream(arquivo)) {
                cortada.compress(Bitmap.CompressFormat.JPEG, pedido.getIntExtra("quality", 90), saida);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(arquivo)));
        } catch (Exception e) {
            // Any failure gives RESULT_CANCELED in this stub, unlike the library's crop screen,
            // which answers with its error result code and the error.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
