/*
 * Lets the player edit their profile picture and push it to the server and to the game screens.
 * onCreate seeds imagemOriginal from MainActivity's profile ImageView, depending on the
 * TIPO_OPERACAO extra. The gallery, camera and effect buttons each store the current image in
 * MediaStore and open the cropper with that URI. The crop result comes back through
 * onActivityResult, passes a size check and becomes the new imagemOriginal. Rotation always starts
 * from imagemOriginal, and reset shows the copy taken in onCreate. Save takes what the ImageView
 * shows, uploads it with UpdateFotoPerfil and writes it into static ImageViews of other activities
 * chosen by TIPO_OPERACAO.
 */
package com.normerel.jogodavelhamultiplayer.fotoeditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.normerel.jogodavelhamultiplayer.JogarComaVelhaActivity;
import com.normerel.jogodavelhamultiplayer.JogarOnlineActivity;
import com.normerel.jogodavelhamultiplayer.JogarcomAmigoLocalActivity;
import com.normerel.jogodavelhamultiplayer.JogarcomAmigoOnlineActivity;
import com.normerel.jogodavelhamultiplayer.MainActivity;
import com.normerel.jogodavelhamultiplayer.MyApplication;
import com.normerel.jogodavelhamultiplayer.PainelActivity;
import com.normerel.jogodavelhamultiplayer.R;
import com.tapjoy.TapjoyConnectCore;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FotoEditorActivity extends AppCompatActivity {
    /**
     * Counts taps on the effect button, cycling 0, 1, 2, 3 and back to 0.
     */
    public int selectefeito = 0;
    public List<String> imagesEncodedList;
    public String imageEncoded;
    /**
     * Request code for the gallery chooser opened by openNewFoto, matched first in
     * onActivityResult.
     */
    public int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Angle of the next rotation in degrees; it steps by 45 and wraps back to 45 after 360.
     */
    public int degrees = 45;
    /**
     * Base bitmap for rotate and effect. It stays null until onCreate copies the profile image or
     * a crop succeeds, and both buttons do nothing while it is null.
     */
    public Bitmap imagemOriginal;
    /**
     * Set once in onCreate. Reset only displays it and leaves imagemOriginal alone, so a rotation
     * after a reset still starts from the last crop.
     */
    public Bitmap imagemOriginalRedefinicao;
    /**
     * Which screen opened the editor; it picks the source image in onCreate and which other
     * activities' ImageViews get the saved picture.
     */
    public String  TIPO_OPERACAO = "";
    /**
     * Static, so each new editor instance replaces it with a helper bound to the newest activity.
     */
    public static MyApplication myapp;
    public ImageView imageView;
    Uri uri;
    Intent CamIntent, GalIntent, CropIntent;
    //------- ARQUIVOS -------------//
    File file;
    /**
     * MediaStore entry created by openCamera; the camera writes the photo there and
     * onActivityResult reads it back.
     */
    public Uri imageCameraUri;
    public static final int RequestPermissionCode  = 1 ;
    DisplayMetrics displayMetrics;
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_editor);
        //------ MINHAS CLASSES ---------------//
        myapp = new MyApplication(this);
        // Refreshes the shared user id from preferences; the save button uploads under this id.
        MainActivity.FieldIdUser = MyApplication.GetPref("FieldIdUser");
        MyApplication.AjustarTema(this, R.id.fotoeditorConstraintLayout);
        this.getSupportActionBar().setTitle(R.string.foto_editor_title);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //---------------------------
        imageView = findViewById(R.id.imageViewfotoeditorimagem);
        //---------------------------
        if (getIntent() != null) {
            if (getIntent().getExtras() != null){
                TIPO_OPERACAO = getIntent().getExtras().getString("TIPO_OPERACAO");
                if (TIPO_OPERACAO.equals("FOTO_JOGARONLINE") || TIPO_OPERACAO.equals("FOTO_JOGARCOMAVELHA") || TIPO_OPERACAO.equals("FOTO_JOGARCOMAMIGOO") || TIPO_OPERACAO.equals("FOTO_JOGARCOMAMIGOL") || TIPO_OPERACAO.equals("FOTO_PAINEL")) {
                    // The drawing cache is enabled, built, read and destroyed in that order;
                    // reading before buildDrawingCache would find no cache. FOTO_LOGIN below does
                    // the same, while FOTO_CAPTURA leaves imagemOriginal null.
                    MainActivity.imagemPerfil.setDrawingCacheEnabled(true);
                    MainActivity.imagemPerfil.buildDrawingCache();
                    imagemOriginal = Bitmap.createBitmap(MainActivity.imagemPerfil.getDrawingCache());
                    MainActivity.imagemPerfil.destroyDrawingCache();
                } else if (TIPO_OPERACAO.equals("FOTO_LOGIN")) {
                    MainActivity.imagemPerfil.setDrawingCacheEnabled(true);
                    MainActivity.imagemPerfil.buildDrawingCache();
                    imagemOriginal = Bitmap.createBitmap(MainActivity.imagemPerfil.getDrawingCache());
                    MainActivity.imagemPerfil.destroyDrawingCache();
                } else if (TIPO_OPERACAO.equals("FOTO_CAPTURA")) {
                }

                // Reset needs its own bitmap, made only when a source image exists.
                if (imagemOriginal != null){
                    imagemOriginalRedefinicao = Bitmap.createBitmap(imagemOriginal);
                }
                // For FOTO_CAPTURA imagemOriginal is null here, so the view starts empty.
                imageView.setImageBitmap(imagemOriginal);

            }
        }

        //---------------------------
        final Button buttonphotoeditornovo = findViewById(R.id.buttonphotoeditornovo);
        final Button buttonfotoeditorefeito = findViewById(R.id.buttonfotoeditorefeito);
        final Button buttonfotoeditorredefinir = findViewById(R.id.buttonfotoeditorredefinir);
        final Button buttonfotoeditorvoltar = findViewById(R.id.buttonfotoeditorvoltar);
        final Button buttonfotoeditorgirar = findViewById(R.id.buttonfotoeditorgirar);
        final Button buttonfotoeditorsalvar = findViewById(R.id.buttonfotoeditorsalvar);
        final Button buttonfotoeditorcamera = findViewById(R.id.buttonfotoeditorcamera);


        //---- VOLTAR -------------------------------------//
        buttonfotoeditorvoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorvoltar, R.anim.blink);
                //Executa
                onBackPressed();
            }
        });

        //--------  BUSCAR IMAGEM DA GALERIA ---------------------//
        buttonphotoeditornovo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonphotoeditornovo, R.anim.blink);
                //Executa
                openNewFoto();

            }
        });

        //--------  BUSCAR IMAGEM DA CAMERA ---------------------//
        buttonfotoeditorcamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorcamera, R.anim.blink);
                //--------------------------------------------------------//
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6 both CAMERA and WRITE_EXTERNAL_STORAGE are checked at run
                    // time; if either is missing both are requested and openCamera runs later from
                    // onRequestPermissionsResult. Older versions grant them at install, so the
                    // camera opens at once.
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, PERMISSION_CODE);
                    } else openCamera();
                } else openCamera();
                //----------------------------------------------------------//
            }
        });

        //---- RESTAURAR IMAGEM ORIGINAL -------------------------------------//
        buttonfotoeditorredefinir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorredefinir, R.anim.blink);
                //Executa
                if (imagemOriginalRedefinicao != null) {
                    imageView.setImageBitmap(imagemOriginalRedefinicao);
                }
           }
        });

        //======  EFEITOS NA IMAGEM =======================//
        buttonfotoeditorefeito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorefeito, R.anim.blink);
                //Executa
                if (imagemOriginal != null) {
                    // Example: from 3 it becomes 4, which the check below wraps to 0.
                    selectefeito++;

                    if (selectefeito > 3) {
                        selectefeito = 0;
                    }
                    // The effect works on what is currently displayed, including any rotation, not
                    // on imagemOriginal; the snapshot is stored in MediaStore so the cropper can
                    // open it by URI.
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    Bitmap b = Bitmap.createBitmap(imageView.getDrawingCache());
                    imageView.destroyDrawingCache();

                    Uri uri = getImageUriFromBitmap(FotoEditorActivity.this, b);
                    if (uri != null) {
                        ImageCropFunction(uri);
                    } else {
                        myapp.doShow(getString(R.string.nao_foi_possivel_exibir_imagem));
                    }
                }
            }
        });

        //---- GIRAR IMAGEM ---------------------------------------//
        buttonfotoeditorgirar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorgirar, R.anim.blink);
                //Executa
                if (imagemOriginal == null) {
                    return;
                }
                Bitmap imagemGira = Bitmap.createBitmap(imagemOriginal, 0, 0, imagemOriginal.getWidth(), imagemOriginal.getHeight());
                if (imagemGira != null){
                    Matrix matrix = new Matrix();
                    // Rotations do not add up: each tap turns the untouched imagemOriginal by
                    // minus degrees. Example: successive taps give -45, -90 and so on up to -360;
                    // degrees then becomes 405, is over 360 and resets to 45, so the ninth tap
                    // gives -45 again.
                    matrix.postRotate(degrees * -1);
                    degrees = degrees + 45;
                    if (degrees > 360){
                        degrees = 45;
                    }
                    // Filtering is on for smoother edges; the result is only shown, and the save
                    // button reads it back from the view.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(imagemGira, 0, 0, imagemGira.getWidth() , imagemGira.getHeight(), matrix, true);
                    imageView.setImageBitmap(rotatedBitmap);
                }
            }
        });

        //---- SALVAR ALTERAÇÕES -------------------------------------//
        buttonfotoeditorsalvar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myapp.taptoAnime(buttonfotoeditorsalvar, R.anim.blink);
                //Executa
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
                Bitmap b = Bitmap.createBitmap(imageView.getDrawingCache());
                imageView.destroyDrawingCache();
                // QUALIDADE DA IMAGEM -----------------------------//
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encoding as JPEG at quality 100 and decoding again means the displayed and
                // uploaded bitmap is the JPEG version, which has no transparency.
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                //-----------------------------------
                byte[] array = stream.toByteArray();
                Bitmap bt = BitmapFactory.decodeByteArray(array, 0, array.length);
                // MANTER REFERENCIA ----------------------------//
                MainActivity.imagemPerfil.setImageBitmap(bt);
                // The upload runs on the click thread and returns only after the server answers or
                // the request fails. A failure shows a toast, but the new picture stays on the
                // profile view and the screens below.
                if (!UpdateFotoPerfil(MainActivity.FieldIdUser, bt)) {
                    Toast.makeText(FotoEditorActivity.this, getString(R.string.msg_not_saved_image), Toast.LENGTH_LONG).show();
                }
                //--------------------------------------------//
                if (TIPO_OPERACAO.equals("FOTO_JOGARONLINE")) {
                    PainelActivity.imageViewPlayer1Painel.setImageBitmap(bt);
                    JogarOnlineActivity.imageViewPlayer1.setImageBitmap(bt);
                } else if (TIPO_OPERACAO.equals("FOTO_JOGARCOMAVELHA")) {
                    PainelActivity.imageViewPlayer1Painel.setImageBitmap(bt);
                    JogarComaVelhaActivity.imageViewPlayer1JogarcomaVelha.setImageBitmap(bt);
                } else if (TIPO_OPERACAO.equals("FOTO_JOGARCOMAMIGOO")) {
                    PainelActivity.imageViewPlayer1Painel.setImageBitmap(bt);
                    JogarcomAmigoOnlineActivity.imageViewPlayer1AmigoOnline.setImageBitmap(bt);
                } else if (TIPO_OPERACAO.equals("FOTO_JOGARCOMAMIGOL")) {
                    PainelActivity.imageViewPlayer1Painel.setImageBitmap(bt);
                    JogarcomAmigoLocalActivity.imageViewPlayer1JogarcomAmigo.setImageBitmap(bt);
                } else if (TIPO_OPERACAO.equals("FOTO_PAINEL")) {
                    PainelActivity.imageViewPlayer1Painel.setImageBitmap(bt);
                }
                //--------------------------------------------//
                onBackPressed();
            }
        });

    }


    /**
     * Request code for the camera permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 1000;
    private static final int IMAGE_CAPTURE_CODE = 1001;

    private void openCamera(){
        // The MediaStore row is created first so the camera gets a target URI through EXTRA_OUTPUT
        // and writes the full-size photo there instead of returning a thumbnail.
        // IMAGE_CAPTURE_CODE routes the result back to onActivityResult.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        imageCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //Camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageCameraUri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every pick, capture and crop result arrives here. The first chain turns a gallery or
        // camera image into a MediaStore URI for the cropper, or accepts the cropper's output. The
        // second chain handles PIC_CROP and request code 2. Any exception in either shows a
        // generic error toast, and the superclass is always called afterwards.
        try {
            // When an Image is picked----------------------------//
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {
                // Get the Image from data
                imagesEncodedList = new ArrayList<String>();
                // With EXTRA_ALLOW_MULTIPLE false only a single URI comes back in getData; if it
                // is null nothing happens.
                if (data.getData()!=null) {
                    Uri mImageUri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),mImageUri);
                    // The decoded bitmap is inserted into MediaStore again, and that new URI is
                    // what the cropper opens.
                    Uri uri = getImageUriFromBitmap(FotoEditorActivity.this,bitmap);
                    if (uri != null) {
                        ImageCropFunction(uri);
                    } else {
                        myapp.doShow(getString(R.string.nao_foi_possivel_exibir_imagem));
                    }
                }
            } else if (requestCode == CROP_PIC) {
                // get the returned data
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // get the cropped bitmap
                if (resultCode == RESULT_OK) {
                    if (result != null) {
                        //--------------------------------------
                        Uri resultUri = result.getUri();
                        // getSizeFile returns a string. Anything over 50 * 1024 = 51200, a zero,
                        // or text that does not parse rejects the crop and keeps the previous
                        // image. Example: 60000 is rejected and 40000 is accepted.
                        String sizeFile = myapp.getSizeFile(this, resultUri);
                        try {
                            int sf = Integer.valueOf(sizeFile);
                            if (sf > (50 * 1024)) {
                                myapp.doShow(getString(R.string.imagem_maior_que_limite));
                                return;
                            } else if (sf == 0) {
                                myapp.doShow(getString(R.string.nao_foi_possivel_recuperar_tamanho));
                                return;
                            }
                        } catch (Exception e) {
                            myapp.doShow(getString(R.string.nao_foi_possivel_recuperar_tamanho));
                            return;
                        }
                        //---------------------------------
                        imageView.setImageURI(resultUri);
                        // girar e efeito passam a partir da imagem cortada
                        imagemOriginal = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        //----------------------------------------------
                    } else {
                        Toast.makeText(FotoEditorActivity.this, getString(R.string.algo_deu_errado),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }else if (requestCode == IMAGE_CAPTURE_CODE && resultCode == RESULT_OK && this.imageCameraUri != null) {
                // The photo is read back from the URI set in openCamera, then takes the same
                // MediaStore-and-crop path as a gallery pick.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),this.imageCameraUri);
                Uri uri = getImageUriFromBitmap(FotoEditorActivity.this,bitmap);
                if (uri != null) {
                    ImageCropFunction(uri);
                } else {
                    myapp.doShow(getString(R.string.nao_foi_possivel_exibir_imagem));
                }
            }
            //---------------------------------------------
            if (requestCode == PIC_CROP && resultCode == RESULT_OK) {
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
                Bitmap b = Bitmap.createBitmap(imageView.getDrawingCache());
                imageView.destroyDrawingCache();
                //----------------------------------------------------
                Uri uri = getImageUriFromBitmap(TapjoyConnectCore.getContext(), b);
                if (uri != null) {
                    ImageCropFunction(uri);
                } else {
                    myapp.doShow(getString(R.string.nao_foi_possivel_exibir_imagem));
                }
            //---------------------------------
            } else if (requestCode == 2 && data != null) {
                // Keeps the URI in the uri field before cropping it.
                uri = data.getData();
                ImageCropFunction(uri);
            }
        } catch (Exception e) {
            Toast.makeText(FotoEditorActivity.this, getString(R.string.algo_deu_errado), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a bitmap into a content URI by inserting it into MediaStore with the title IMG_ plus
     * the current time. Each call adds a new image to the device's gallery. Any exception gives
     * null, which callers report with a message.
     */
    public Uri getImageUriFromBitmap(Context context, Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null);
            return Uri.parse(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Request codes for onActivityResult; CROP_PIC is the cropper library's own code, under which
     * its activity reports back.
     */
    private final int PIC_CROP = 0;
    private final int CROP_PIC = CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;

    public void ImageCropFunction(Uri imageUri) {
        try {
            // Square 3:3 frame, output requested at 180 x 180 and quality 100, with rotation
            // allowed inside the cropper. The result returns to onActivityResult under CROP_PIC;
            // if no crop activity can be started, an error message is shown instead.
            CropImage.activity(imageUri).setAspectRatio(3, 3)
                    .setRequestedSize(180, 180)
                    .setAllowRotation(true)
                    .setOutputCompressQuality(100)
                    .setCropMenuCropButtonIcon(R.drawable.ic_baseline_crop_24)
                    .start(FotoEditorActivity.this);
        } catch (ActivityNotFoundException e) {
            myapp.doShow(getString(R.string.algo_deu_errado));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PERMISSION_CODE is handled. grantResults follow the request order, CAMERA then
        // WRITE_EXTERNAL_STORAGE, and a cancelled dialog gives an empty array, which counts as
        // denied.
        switch (requestCode){
            case PERMISSION_CODE:{
                // antes do Android 10 a foto da câmera só é gravada na galeria com a permissão de armazenamento
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)){
                    openCamera();
                }
                else {
                    Toast.makeText(this, "Permission denied...", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    private void openNewFoto() {

        // Opens a chooser for one image of any image type; the result returns under
        // PICK_IMAGE_MULTIPLE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }


    /**
     * Posts iduser and the bitmap as a multipart form and reads the reply as a nested JSON array.
     * Returns true only when resultado in the first object of the first inner array is OK. An
     * empty reply, JSON of another shape or any exception, logged with its message, gives false.
     */
    private boolean UpdateFotoPerfil(String iduser, Bitmap bitmap) {
        boolean resultado = false;
            try {
                String charset = "utf-8";
                String requestURL = "http://www.jogo-servidor.example/jogodavelha/update_foto_perfil.php";

                MultipartUtility multipart = new MultipartUtility(this, requestURL, charset);
                multipart.addFormField("iduser", iduser);
                multipart.addFilePart("foto_user", bitmap);

                String retorno = multipart.finish().toString();
                if (retorno.equals("")) {
                    resultado = false;
                } else {
                    // Expected shape: [[{"resultado":"OK","iduser":...}]]. The object must also
                    // contain iduser, or getString throws and the result stays false.
                    JSONArray jRoot = new JSONArray(retorno);
                    JSONArray json = jRoot.getJSONArray(0);
                    JSONObject obj = json.getJSONObject(0);
                    String re = obj.getString("resultado");
                    String id_user = obj.getString("iduser");
                    if (re.equals("OK")){
                        resultado = true;
                    } else {
                        resultado = false;
                    }
                }

            } catch (Exception exception) {
                Log.d("UpdateFotoPerfil: ", String.valueOf(exception.getMessage()));
            }

        return resultado;
    }

}
