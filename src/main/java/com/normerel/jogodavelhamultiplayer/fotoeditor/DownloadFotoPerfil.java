/*
 * Downloads a user's profile photo from the game server on a background thread and shows it in an
 * ImageView. doInBackground takes the user id as its first parameter, decodes the response stream
 * into a Bitmap, and posts the display step to the main looper, because views may only be changed
 * on that thread. It returns "OK" when the request and decoding finish without throwing, and
 * "ERRO" otherwise.
 */
package com.normerel.jogodavelhamultiplayer.fotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.normerel.jogodavelhamultiplayer.MyApplication;

import java.io.InputStream;
import java.net.URL;

public class DownloadFotoPerfil extends AsyncTask<String, Integer, String> {
    public MyApplication myapp;
    public Context mycontext;
    public ImageView imagem;

    public DownloadFotoPerfil(MyApplication shared, Context context, ImageView img) {
        myapp = shared;
        mycontext = context;
        imagem = img;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] must be supplied; calling execute with no arguments throws here, and the
            // outer catch turns that into "ERRO".
            String iduser = params[0];

            URL url = new URL("http://www.jogo-servidor.example/jogodavelha/get_foto_perfil.php?iduser=" + iduser);
            InputStream entrada = url.openStream();
            Bitmap b = BitmapFactory.decodeStream(entrada);
            entrada.close();
            boolean bitmapvalidoUI = false;
            // decodeStream gives null when the bytes are not an image, so getWidth throws; the
            // empty catch leaves the flag false and the view keeps its old picture.
            try {
                if (b.getWidth() > 0) {
                    bitmapvalidoUI = true;
                }
            } catch (Exception e) {
            }

            if (imagem != null) {
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean bitmapvalidoUI2 = bitmapvalidoUI;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (bitmapvalidoUI2) {
                            imagem.setImageBitmap(b);
                        }
                    }
                });
            }

            return "OK";
        } catch (Exception e) {
            return "ERRO";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != "") {
                result.equals("OK");
            }
        } catch (Exception e) {
        }
    }
}
