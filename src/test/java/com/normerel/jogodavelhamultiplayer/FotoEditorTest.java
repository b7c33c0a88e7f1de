/*
 * Exercises the profile photo editor opened from the panel. A red 400x300 image is put into a test
 * gallery, and the editor's gallery and cropper requests are answered by hand. Reset, rotate and
 * save are then clicked, and the photo is checked on the panel and login views and again after the
 * app is reopened. A second test stops the server before saving and expects the not-saved toast.
 * GaleriaDoAparelho and Midia together let images inserted in the test be read back as their real
 * pixels, and Vermelha judges colour by the centre pixel.
 */
package com.normerel.jogodavelhamultiplayer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.normerel.jogodavelhamultiplayer.fotoeditor.FotoEditorActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering the shadow on the class makes every test here decode the gallery bytes instead of
 * getting a blank image.
 */
@Config(shadows = FotoEditorTest.GaleriaDoAparelho.class)
public class FotoEditorTest extends Cenario {

    // Como no aparelho, getBitmap lê a imagem da galeria (a sombra do Robolectric dá uma em branco)
    @Implements(MediaStore.Images.Media.class)
    public static class GaleriaDoAparelho {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // Decodes whatever the resolver opens for the uri, so it returns the pixels Midia
            // stores; bytes that cannot be decoded give null from BitmapFactory.
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    // A galeria do aparelho (MediaStore) nos testes: cada imagem num arquivo temporário
    public static class Midia extends ContentProvider {
        /**
         * A file's index in this list is the id appended to its uri: the first insert gets id 0,
         * and openFile then reads arquivos.get(0).
         */
        private final List<File> arquivos = new ArrayList<File>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            try {
                // The file starts empty; anything written to the uri later goes through openFile.
                arquivos.add(File.createTempFile("midia", ".jpg"));
                // Each file is removed when the JVM exits.
                arquivos.get(arquivos.size() - 1).deleteOnExit();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return ContentUris.withAppendedId(uri, arquivos.size() - 1);
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string such as "r" or "w" into open flags. An id with no file
            // throws IndexOutOfBoundsException from the list.
            return ParcelFileDescriptor.open(arquivos.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * update, delete and query only fill out the ContentProvider contract: one row reported,
         * no rows, and no cursor.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            // Every uri is reported as JPEG.
            return "image/jpeg";
        }
    }

    private static Bitmap Imagem(ImageView imagem) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) imagem.getDrawable()).getBitmap();
    }

    private static boolean Vermelha(ImageView imagem) {
        Bitmap bitmap = Imagem(imagem);
        // Only the centre pixel is sampled, for example (90, 90) on a 180x180 bitmap.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The bounds accept colours near pure red (255, 0, 0) rather than only the exact value.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void fotoDaGaleriaVemCortadaGiraVoltaESalvaNoServidor() throws Exception {
        // The provider must be registered before any MediaStore call so that MediaStore.AUTHORITY
        // resolves to Midia.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        PainelActivity painel = Painel("Ana");
        Clicar(painel, R.id.buttonfotoperfil);
        FotoEditorActivity editor = Proxima(painel);
        // Kept to compare its width after the reset.
        Bitmap primeira = Imagem(editor.imageView);

        // A galeria devolve uma foto de 400x300; o cortador a devolve quadrada, no tamanho pedido
        Clicar(editor, R.id.buttonphotoeditornovo);
        // The editor's gallery request is captured and then answered with the inserted image's
        // uri.
        Intent galeria = shadowOf(editor).getNextStartedActivity();
        Bitmap foto = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);
        // insertImage goes through Midia and returns the content uri as a string.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(editor.getContentResolver(), foto, "foto", null));
        shadowOf(editor).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(uri));
        Intent corte = shadowOf(editor).getNextStartedActivity();
        // The cropper runs as its own activity built from the editor's intent. Its result code and
        // intent are fed back to the editor as though it had finished.
        CropImageActivity cortador = Robolectric.buildActivity(CropImageActivity.class, corte).setup().get();
        shadowOf(editor).receiveResult(corte, shadowOf(cortador).getResultCode(), shadowOf(cortador).getResultIntent());
        // Both sides at 180 show the 400x300 source was cut and scaled, and the red centre shows
        // its pixels came through.
        assertEquals(180, Imagem(editor.imageView).getWidth());
        assertEquals(180, Imagem(editor.imageView).getHeight());
        assertTrue(Vermelha(editor.imageView));

        Clicar(editor, R.id.buttonfotoeditorredefinir);
        // assertSame requires the very Bitmap stored in imagemOriginalRedefinicao, not an equal
        // copy.
        assertSame(editor.imagemOriginalRedefinicao, Imagem(editor.imageView));
        assertEquals(primeira.getWidth(), Imagem(editor.imageView).getWidth());

        Clicar(editor, R.id.buttonfotoeditorgirar);
        // After rotating, only a width above 180 and a red centre are checked, not an exact size.
        assertTrue(Imagem(editor.imageView).getWidth() > 180);
        assertTrue(Vermelha(editor.imageView));

        Clicar(editor, R.id.buttonfotoeditorsalvar);
        // A successful save finishes the editor without a toast and puts the photo in the static
        // views of the panel and login screens.
        assertTrue(editor.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(Vermelha(PainelActivity.imageViewPlayer1Painel));
        assertTrue(Vermelha(MainActivity.imagemPerfil));

        // Aberto de novo, o painel baixa a foto do servidor, e a bandeira (pelo Glide, nas suas threads)
        painel = Proxima(Login());
        assertTrue(Vermelha(PainelActivity.imageViewPlayer1Painel));
        ImageView bandeira = (ImageView) painel.findViewById(R.id.imageviewPaisJogador1Painel);
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, and pumps the looper
        // and tasks each round so the flag image can be posted.
        for (int i = 0; i < 100 && bandeira.getDrawable() == null; i++) {
            Thread.sleep(50);
            Esperar();
        }
        assertNotNull(bandeira.getDrawable());
    }

    @Test
    public void salvarSemOServidorAvisaQueAFotoNaoFoiSalva() throws Exception {
        PainelActivity painel = Painel("Ana");
        Clicar(painel, R.id.buttonfotoperfil);
        FotoEditorActivity editor = Proxima(painel);
        // The editor opened while the server was up, so the save request is the one that meets the
        // stopped server.
        servidor.parar();
        Clicar(editor, R.id.buttonfotoeditorsalvar);
        assertEquals(editor.getString(R.string.msg_not_saved_image), ShadowToast.getTextOfLatestToast());
    }
}
