/*
 * Serves as the main menu once a player is known. It copies the player's id, name, country and
 * points from the launching intent into MainActivity statics and fixes up the stored turn-time
 * preference. It shows name, points, flag and profile photo, then sends each button to another
 * screen with the same set of extras read from MainActivity and SplashActivity statics. A popup
 * menu imports an account by id and password, or exports one by setting a password, through GET
 * requests whose replies count only when an X-Size header is positive. Values persist in the
 * "Settings" preferences, and onResume reloads points and name from them before refreshing the
 * labels and possibly showing an interstitial ad.
 */
package com.normerel.jogodavelhamultiplayer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.normerel.jogodavelhamultiplayer.fotoeditor.DownloadFotoPerfil;
import com.normerel.jogodavelhamultiplayer.fotoeditor.FotoEditorActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing PopupMenu.OnMenuItemClickListener lets doShowPopupMenu register the activity
 * itself, so every popup choice arrives in onMenuItemClick.
 */
public class PainelActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Public and static, so it can be reached without an instance; each onCreate overwrites it
     * with the view of the activity instance just created.
     */
    public static CircleImageView imageViewPlayer1Painel;
    private Button buttoncompartilhar;
    private int TAG = 0;
    /**
     * Helper built in onCreate before any listener is attached, then used by the click handlers
     * for the blink animation and for message dialogs.
     */
    private MyApplication myapp;

    /**
     * Request code passed to requestPermissions by goCheckPermission when storage permission is
     * missing.
     */
    private static final int REQUEST_PERMISSION = 1;
    /**
     * The review manager and the ReviewInfo it yields are kept in fields by Review(), so its
     * nested callbacks can reach them through PainelActivity.this.
     */
    ReviewManager manager;
    private ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_painel);
        // Created before the listeners below, because each of their handlers calls
        // myapp.taptoAnime on the tapped button.
        myapp = new MyApplication(this);

        imageViewPlayer1Painel = findViewById(R.id.imageViewPlayer1Painel);
        // Tapping the photo opens the photo editor with TIPO_OPERACAO set to FOTO_PAINEL, the same
        // route as the photo button and the popup photo item.
        imageViewPlayer1Painel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), FotoEditorActivity.class);
                intent.putExtra("TIPO_OPERACAO","FOTO_PAINEL");
                startActivity(intent);
            }
        });

        Button buttonfotoperfil = findViewById(R.id.buttonfotoperfil);
        buttonfotoperfil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonfotoperfil,R.anim.blink);
                Intent intent = new Intent(v.getContext(), FotoEditorActivity.class);
                intent.putExtra("TIPO_OPERACAO","FOTO_PAINEL");
                startActivity(intent);
            }
        });

        getSupportActionBar().hide();

        // Applies the theme to the root layout by id; onResume calls this again so a change made
        // on the settings screen shows up on return.
        MyApplication.AjustarTema(this,R.id.painelConstraintLayout);

        Bundle extras = getIntent().getExtras();

        // If the intent carries no extras, the first getString throws and the whole block is
        // skipped. The statics then keep their earlier values, and the turn-time preference is not
        // reloaded either, because that read sits after them.
        try {
            MainActivity.FieldIdUser = extras.getString("FieldIdUser");
            MainActivity.FieldUserName = extras.getString("FieldUserName");
            MainActivity.FieldPais = extras.getString("FieldPais");
            MainActivity.FieldPontos = extras.getString("FieldPontos");

            // GetPref returns "" when the key was never saved, and the check below treats that as
            // unset.
            SplashActivity.FieldtimeLeftInMilliseconds = GetPref("FieldtimeLeftInMilliseconds");

        }catch(Exception e){}

        // Normalizes the stored turn time. The exact string "15000" or an empty value is replaced
        // by "60" and saved.
        if (SplashActivity.FieldtimeLeftInMilliseconds.equals("15000") || SplashActivity.FieldtimeLeftInMilliseconds.equals("")){
            SplashActivity.FieldtimeLeftInMilliseconds = "60";

            SavePref("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        }else{
            // Otherwise a parsable value below 20 is also reset and saved. For example, "10"
            // becomes "60" while "30" is kept. A non-numeric value makes Long.valueOf throw, and
            // the value is left unchanged.
            try {
                long tempo = Long.valueOf(SplashActivity.FieldtimeLeftInMilliseconds);
                if (tempo < 20){
                    SplashActivity.FieldtimeLeftInMilliseconds = "60";
                    SavePref("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
                }
            }catch(Exception e){
            }
        }

        // Fills the name and points labels from the statics just taken from the extras.
        AtualizaDadosUser();

        final Button buttonopcoes = findViewById(R.id.buttonopcoes);
        buttonopcoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonopcoes,R.anim.blink);
                doShowPopupMenu(v);
            }
        });

        final Button buttonjogarcomamigolocal = findViewById(R.id.buttonjogarcomamigolocal);
        buttonjogarcomamigolocal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonjogarcomamigolocal,R.anim.blink);
                AbrirJanelaJogarcomAmigoLocal(v);
            }
        });

        final Button buttonvoltar = findViewById(R.id.buttonvoltar);
        buttonvoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonvoltar,R.anim.blink);
                onBackPressed();
            }
        });

        final Button buttontopvencedores = findViewById(R.id.buttontopvencedores);
        buttontopvencedores.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttontopvencedores,R.anim.blink);
                Intent intent = new Intent(v.getContext(), TopVencedoresActivity.class);
                intent.putExtra("FieldUserName",MainActivity.FieldUserName);
                intent.putExtra("FieldPais",MainActivity.FieldPais);
                intent.putExtra("FieldIdUser",MainActivity.FieldIdUser);
                intent.putExtra("FieldPontos",MainActivity.FieldPontos);
                startActivity(intent);
            }
        });

        final Button buttonjogarcomavelha = findViewById(R.id.buttonjogarcomavelha);
        buttonjogarcomavelha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonjogarcomavelha,R.anim.blink);
                AbrirJanelaJogarcomaVelha(v);
            }
        });

        final Button buttonconfiguracoes = findViewById(R.id.buttonconfiguracoes);
        buttonconfiguracoes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonconfiguracoes,R.anim.blink);

                Intent intent = new Intent(v.getContext(), ConfiguracoesActivity.class);
                startActivity(intent);
            }
        });

        final Button buttoncompartilhar = findViewById(R.id.buttoncompartilhar);
        buttoncompartilhar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttoncompartilhar,R.anim.blink);

                ShareIt(v);
            }
        });

        final Button buttonsuporte = findViewById(R.id.buttonsuporte);
        buttonsuporte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonsuporte,R.anim.blink);

                AbrirJanelaSuporte(v);
            }
        });

        final Button buttonsair = findViewById(R.id.buttonsair);
        buttonsair.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonsair,R.anim.blink);

                exitApp(v);
            }
        });

        final Button buttonjogaronline = findViewById(R.id.buttonjogaronline);
        buttonjogaronline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonjogaronline,R.anim.blink);
                // Each online mode first checks connectivity and shows a message instead of
                // starting the screen when there is none.
                if (!MyApplication.isOnline()) {
                    myapp.doShow(getString(R.string.verifique_internet));
                }else{
                    JogarOnline(v);
                }
            }
        });

        final Button buttonentrarsala = findViewById(R.id.buttonentrarsala);
        buttonentrarsala.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonentrarsala,R.anim.blink);

                // The room id is read as typed. An empty id stops with a prompt before
                // connectivity is checked, and only a non-empty id with a connection reaches
                // JogarcomAmigoOnlineSala.
                TextView textViewIdSala = findViewById(R.id.textViewIdSala);
                String strIdSala = textViewIdSala.getText().toString();

                if (strIdSala.equals("")) {
                    doShow(getString(R.string.informe_id_sala_para_entrar));
                }else if(!MyApplication.isOnline()) {
                    myapp.doShow(getString(R.string.verifique_internet));
                }else{
                    JogarcomAmigoOnlineSala(v, strIdSala);
                }
            }
        });

        final Button buttonjogarcomamigoonline = findViewById(R.id.buttonjogarcomamigoonline);
        buttonjogarcomamigoonline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonjogarcomamigoonline,R.anim.blink);

                if(!MyApplication.isOnline()) {
                    myapp.doShow(getString(R.string.verifique_internet));
                }else{
                    JogarcomAmigoOnline(v);
                }
            }
        });


        ImageView imageviewPaisJogador1Painel = findViewById(R.id.imageviewPaisJogador1Painel);

        // Builds the flag image address from the last two characters of FieldPais in lower case,
        // so a value ending in "BR" loads br.png. The substring call expects FieldPais to hold at
        // least two characters.
        String strURL = "http://www.tictac-server.example/jogodavelha/imagens/"+MainActivity.FieldPais.substring(MainActivity.FieldPais.length() - 2, MainActivity.FieldPais.length()).toLowerCase()+".png";

        // Glide loads the image asynchronously; this try only covers errors thrown while the
        // request is being set up.
        try {
            Glide.with(this)
                    .load(strURL)
                    .into(imageviewPaisJogador1Painel);
        }catch(Exception e){
        }

        // The profile photo is fetched only when a user id is known; an empty id leaves the view
        // as laid out.
        if (!MainActivity.FieldIdUser.equals("")){
            DownloadFotoPerfil downloadFotoPerfil = new DownloadFotoPerfil(myapp, PainelActivity.this, imageViewPlayer1Painel);
            downloadFotoPerfil.execute(MainActivity.FieldIdUser);
        }

    }

    /**
     * Asks the player to rate the app. "Rate now" starts the in-app review and stores
     * FieldAvaliado as "S". "Later" stores nothing, so the question can come again. "No thanks"
     * only stores "S".
     */
    private void doShowQuestaoAvaliacao(Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mensagem_avaliar_aplicativo)
                .setTitle(R.string.app_name)
                .setPositiveButton(R.string.avaliar_agora, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Review();
                        SavePref("FieldAvaliado", "S");
                    }
                })
                .setNegativeButton(R.string.lembre_mais_tarde, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNeutralButton(R.string.nao_brigado, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SavePref("FieldAvaliado", "S");
                    }
                });

        builder.show();
    }

    /**
     * Opens the friend-online screen with the shared set of extras and no room id. The try makes a
     * failure to start the activity end silently.
     */
    private void JogarcomAmigoOnline(View v){
        try {
            Intent intent = new Intent(v.getContext(), JogarcomAmigoOnlineActivity.class);
            intent.putExtra("FieldUserName", MainActivity.FieldUserName);
            intent.putExtra("FieldPais", MainActivity.FieldPais);
            intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
            intent.putExtra("FieldPontos", MainActivity.FieldPontos);
            intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
            intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
            intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
            startActivity(intent);
        }catch(Exception e){
        }
    }

    /**
     * Same extras as JogarcomAmigoOnline plus strIdSala, which tells the friend-online screen
     * which room to enter.
     */
    private void JogarcomAmigoOnlineSala(View v, String strIdSala){
        Intent intent = new Intent(v.getContext(), JogarcomAmigoOnlineActivity.class);
        intent.putExtra("FieldUserName", MainActivity.FieldUserName);
        intent.putExtra("FieldPais", MainActivity.FieldPais);
        intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
        intent.putExtra("FieldPontos", MainActivity.FieldPontos);
        intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
        intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
        intent.putExtra("strIdSala", strIdSala);
        startActivity(intent);
    }

    /**
     * Starts online matchmaking with the player's identity, the turn time and both players' pieces
     * as extras.
     */
    private void JogarOnline(View v){
        Intent intent = new Intent(v.getContext(), JogarOnlineActivity.class);
        intent.putExtra("FieldUserName", MainActivity.FieldUserName);
        intent.putExtra("FieldPais", MainActivity.FieldPais);
        intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
        intent.putExtra("FieldPontos", MainActivity.FieldPontos);
        intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
        intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
        startActivity(intent);
    }

    /**
     * The support screen gets the same extras as the game screens.
     */
    private void AbrirJanelaSuporte(View v) {
        Intent intent = new Intent(v.getContext(), SuporteActivity.class);
        intent.putExtra("FieldUserName", MainActivity.FieldUserName);
        intent.putExtra("FieldPais", MainActivity.FieldPais);
        intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
        intent.putExtra("FieldPontos", MainActivity.FieldPontos);
        intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
        intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
        startActivity(intent);
    }

    /**
     * Runs the Play in-app review flow. If the request task fails, it opens the store page with
     * the market: scheme and falls back to the web store address when no app handles that scheme.
     * The return value only tells whether the listener could be registered (true) or registration
     * threw (false). It says nothing about the review, which finishes later in the callback.
     */
    public boolean askRatings() {
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        try {
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // launchReviewFlow needs the activity, not just a context, to show the
                        // review sheet over it.
                        Task<Void> flow = manager.launchReviewFlow(PainelActivity.this, reviewInfo);
                        try {
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.
                                }
                            });
                        } catch (Exception e) {
                            try {
                                getBaseContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                getBaseContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                        }
                    } else {
                        // There was some problem; open the store page instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                }
            });

        } catch (Exception e) {
            try {
                getBaseContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                getBaseContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return false;
        }
        return true;
    }

    /**
     * Copies the static name and points into their labels. onCreate, onResume and a successful
     * import call it, so the labels follow the statics.
     */
    private void AtualizaDadosUser(){
        TextView textViewnomeuser = findViewById(R.id.textViewnomeuser);
        textViewnomeuser.setText(MainActivity.FieldUserName);

        TextView textViewpontos = findViewById(R.id.textViewpontos);
        textViewpontos.setText(MainActivity.FieldPontos);
    }

    /**
     * Starts the game against the app with the shared extras, including turn time and both pieces.
     */
    private void AbrirJanelaJogarcomaVelha(View v) {
        Intent intent = new Intent(v.getContext(), JogarComaVelhaActivity.class);
        intent.putExtra("FieldUserName", MainActivity.FieldUserName);
        intent.putExtra("FieldPais", MainActivity.FieldPais);
        intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
        intent.putExtra("FieldPontos", MainActivity.FieldPontos);
        intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
        intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
        startActivity(intent);
    }

    /**
     * Local two-player game on one device, given the same extras as the other game modes.
     */
    private void AbrirJanelaJogarcomAmigoLocal(View v){
        Intent intent = new Intent(v.getContext(), JogarcomAmigoLocalActivity.class);
        intent.putExtra("FieldUserName", MainActivity.FieldUserName);
        intent.putExtra("FieldPais", MainActivity.FieldPais);
        intent.putExtra("FieldIdUser", MainActivity.FieldIdUser);
        intent.putExtra("FieldPontos", MainActivity.FieldPontos);
        intent.putExtra("FieldtimeLeftInMilliseconds", SplashActivity.FieldtimeLeftInMilliseconds);
        intent.putExtra("pecajogador1", SplashActivity.pecajogador1);
        intent.putExtra("pecajogador2", SplashActivity.pecajogador2);
        startActivity(intent);
    }

    /**
     * Combines immersive flags. Both system bars are hidden, the layout extends beneath them, and
     * LAYOUT_STABLE keeps the insets fixed while the bars appear and disappear.
     */
    private void hideSystemUI() {
        // Keeps the app in full-screen mode.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the profile menu anchored to the tapped view. The listener set after show() still
     * applies, since item clicks can only come later.
     */
    public void doShowPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(PainelActivity.this, v);
        popup.inflate(R.menu.poupup_profile);
        popup.show();
        popup.setOnMenuItemClickListener(this);
    }

    /**
     * Sends the id and password in a synchronous GET on the calling thread and reads the JSON
     * array reply. A first element with id_user above zero counts as success. Its name, country,
     * id and points then go into MainActivity statics, are saved to preferences, and the labels
     * are refreshed. An exception before id_user is checked, a non-200 reply or a non-positive
     * X-Size leaves the result false.
     */
    private boolean CarregaUsuario(Editable iduser, Editable senhauser){
        boolean result = false;

        try {
            // Both values are URL-encoded as UTF-8, so characters such as spaces or "&" in a
            // password cannot break the query string.
            String strURL = "http://www.tictac-server.example/jogodavelha/import_user.php?senha=" + URLEncoder.encode(senhauser.toString(), "utf-8") + "&iduser=" + URLEncoder.encode(iduser.toString(), "utf-8");

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // getXSize returns -1 for a non-200 status or a missing or non-numeric header, so
                // the body is read only when the server reports a positive X-Size.
                if (getXSize(connection) > 0) {
                    InputStream stream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is re-joined with "\n", so the string is empty only when the
                        // body had no lines at all.
                        buffer.append(line).append("\n");
                    }

                    String jsonTrat = buffer.toString();
                    if (!jsonTrat.equals("")) {

                        JSONArray jsonarray = new JSONArray(jsonTrat);

                        // Only the first element of the array is examined; further elements are
                        // ignored.
                        JSONObject usuario = jsonarray.getJSONObject(0);

                        if (usuario.getInt("id_user") > 0) {
                            result = true;
                        } else {
                            result = false;
                        }

                        if (result) {
                            MainActivity.FieldUserName = usuario.getString("nome_user");
                            MainActivity.FieldPais = usuario.getString("nome_pais");
                            MainActivity.FieldIdUser = usuario.getString("id_user");
                            MainActivity.FieldPontos = usuario.getString("pontos_user");

                            SavePref("FieldPontos", MainActivity.FieldPontos);
                            SavePref("FieldUserName", MainActivity.FieldUserName);
                            SavePref("FieldPais", MainActivity.FieldPais);
                            SavePref("FieldIdUser", MainActivity.FieldIdUser);

                            AtualizaDadosUser();
                        }
                    }
                }
            }catch (Exception e){

            }finally {
                // Runs on success and on failure alike. It releases the connection and closes the
                // reader, and an error while closing is ignored.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                }
            }
        }catch (Exception e){
            result = false;
        }

        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns true for the four handled items, whether or not a dialog was shown, and false
        // for any other id.
        switch (item.getItemId()) {
            case R.id.item_popup_importar:

                if (!MyApplication.isOnline()) {
                    myapp.doShow(getString(R.string.verifique_internet));
                }else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.app_name));

                    LayoutInflater factory = LayoutInflater.from(this);
                    // Inflated with a null parent because the dialog provides its own container.
                    // The edit texts are looked up in this view when the positive button is
                    // pressed.
                    final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);

                    builder.setView(textEntryView);

                    builder.setMessage(R.string.mensagem_como_importar);
                    builder.setPositiveButton(R.string.botao_importar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            EditText iduser = textEntryView.findViewById(R.id.editTextdialogiduser);
                            EditText senhauser = textEntryView.findViewById(R.id.editTextdialogsenhauser);

                            // The import result picks which message is shown; on success the
                            // labels were already refreshed inside CarregaUsuario.
                            if (CarregaUsuario(iduser.getText(),senhauser.getText())){
                                doShow(getString(R.string.usuario_importado));
                            }else{
                                doShow(getString(R.string.nao_foi_possivel_importar));
                            }

                        }
                    });
                    builder.setNegativeButton(getString(R.string.botao_cancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                return true;

            case R.id.item_popup_exportar:

                if (!MyApplication.isOnline()) {
                    myapp.doShow(getString(R.string.verifique_internet));
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.app_name));

                    LayoutInflater factory = LayoutInflater.from(this);
                    final View textEntryView = factory.inflate(R.layout.alert_dialog_password_export, null);

                    builder.setView(textEntryView);

                    // The message ends with the current user id, which the player needs later,
                    // along with the new password, to import this account.
                    builder.setMessage(getString(R.string.mensagem_como_exportar) + " " + MainActivity.FieldIdUser);
                    builder.setPositiveButton(R.string.botao_salvar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            EditText senhauser = textEntryView.findViewById(R.id.editTextdialogsenhauserexportacao);

                            // The id is taken from the static at click time, and only the password
                            // comes from the dialog.
                            if (SalvarSenha(MainActivity.FieldIdUser, senhauser.getText().toString())) {
                                doShow(getString(R.string.usuario_exportado));
                            } else {
                                doShow(getString(R.string.usuario_nao_exportado));
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.botao_cancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                return true;

            // Same destination and TIPO_OPERACAO value as tapping the profile photo.
            case R.id.item_popup_foto:
                Intent intent = new Intent(getBaseContext(), FotoEditorActivity.class);
                intent.putExtra("TIPO_OPERACAO","FOTO_PAINEL");
                startActivity(intent);
                return true;

            case R.id.item_popup_username:
                // Goes back to the previous screen, the same action as the back button in the
                // layout.
                onBackPressed();
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Sends the password for the given id in a synchronous GET. Success is a first JSON element
     * whose "total" is above zero. Any exception, a non-200 status or a non-positive X-Size leaves
     * the result false, since true is set only at the very end.
     */
    private boolean SalvarSenha(String iduser, String senhauser){
        boolean result = false;

        try {
            String strURL = "http://www.tictac-server.example/jogodavelha/salvar_senha_user.php?senha=" + URLEncoder.encode(senhauser, "utf-8") + "&iduser=" + iduser;

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                if (getXSize(connection) > 0) {
                    InputStream stream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(stream));

                    StringBuffer buffer = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }

                    String jsonTrat = buffer.toString();
                    if (!jsonTrat.equals("")) {

                        JSONArray jsonarray = new JSONArray(jsonTrat);

                        JSONObject retorno = jsonarray.getJSONObject(0);

                        // For example, a reply of [{"total":1}] gives true and [{"total":0}] gives
                        // false.
                        if (retorno.getInt("total") > 0){
                            result = true;
                        }
                    }
                }
            }catch (Exception e){

            }finally {
                // The connection and reader are released in every case, as in CarregaUsuario.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                }
            }
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * Returns the integer value of the X-Size response header, or -1 when the status is not 200 or
     * parsing fails; a missing header reaches parseInt as null and fails too. A header of "0"
     * yields 0, which both callers treat the same as no content.
     */
    public int getXSize(HttpURLConnection connection){
        int result = -1;
        try {
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String size = connection.getHeaderField("X-Size");
                result = Integer.parseInt(size);
            }
        }catch (Exception e){
        }
        return result;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * GetPref right after sees the new value.
     */
    public void SavePref(String param, String value) {
        Context context = getBaseContext();
        SharedPreferences srcPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = srcPref.edit();
        editor.putString(param, value);
        editor.apply();
    }

    /**
     * Reads from the same "Settings" file that SavePref writes; a key that was never saved comes
     * back as "".
     */
    public String GetPref(String param) {
        SharedPreferences preferences;
        preferences = getBaseContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return preferences.getString(param, "");
    }

    /**
     * Offers two ways to share. Choice 0 sends a plain-text message with the store link. Choice 1
     * shares a screenshot, but when storage permission is missing it only requests the permission,
     * so nothing is shared on that tap.
     */
    public void ShareIt(View view) {

        String[] options =  {
                getString(R.string.app_share_option_text),
                getString(R.string.app_share_option_image)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_choose_share_option));
        // -1 means no item is preselected; the dialog is dismissed after either choice.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.conheca_o_app) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else if (which == 1) {
                    if (goCheckPermission()) {
                        doShareImage();
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Captures the panel as a bitmap, inserts it into the MediaStore image collection and shares
     * the resulting content URI through a chooser. Any exception on the way, in capture, insert or
     * parse, shows a toast instead of sharing.
     */
    private void doShareImage() {

        if (getWindow() != null) {

            try {

                Bitmap b = getPainelBitmap();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "ShareImage", null));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK sets a task flag on the intent sent to the share targets.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sendIntent.setType("image/png");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_not_saved_image), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Crops the root view's drawing cache by the layout's drawing rect. Bitmap.createBitmap takes
     * x, y, width and height, and for an unscrolled layout left and top are 0. So right and bottom
     * equal its size, e.g. a 1080x1920 layout gives (0, 0, 1080, 1920).
     */
    private Bitmap getPainelBitmap() {
        Rect rectBounds = new Rect();
        ConstraintLayout constraintLayout = findViewById(R.id.painelConstraintLayout);

        constraintLayout.getDrawingRect(rectBounds);
        View v = getWindow().getDecorView().getRootView();
        // Enabling the cache makes getDrawingCache return a bitmap of what is currently drawn on
        // screen.
        v.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(v.getDrawingCache(), rectBounds.left, rectBounds.top, rectBounds.right, rectBounds.bottom);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system request with REQUEST_PERMISSION and returns false at once, without waiting for the
     * answer.
     */
    private boolean goCheckPermission() {
        int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Shows version and contact details with three buttons. OK only closes, Share sends a text
     * invitation, and Rate opens the store page, falling back to the web address when no app
     * handles market: links.
     */
    public void aboutApp(View view) {

        String versionName = " ";

        try {
            versionName = "2.0";
        } catch (Exception e) {
            e.printStackTrace();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(
                getString(R.string.version) + "\n  " + versionName + "\n" +
                        getString(R.string.contact) + "\n   " + getString(R.string.email) + "\n\n" +
                        getString(R.string.poderia_compartilhar));

        builder.setNegativeButton(getString(R.string.ok), null);

        builder.setPositiveButton(getString(R.string.compartilhar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.conheca_o_app) + " " + getString(R.string.app_name) + getString(R.string.para_mensagens_diarias) + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        builder.setNeutralButton(getString(R.string.avaliar_agora), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        builder.show();
    }

    /**
     * Runs on first display and on every return to this screen. It reloads only points and name
     * from preferences, so values saved by other screens appear here; id and country are not
     * reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MainActivity.FieldPontos = GetPref("FieldPontos");
        MainActivity.FieldUserName = GetPref("FieldUserName");

        AtualizaDadosUser();

        // Theme is reapplied in case it was changed on another screen while this one was paused.
        MyApplication.AjustarTema(this,R.id.painelConstraintLayout);

        // Also counts toward the shared interstitial timer, so returning often shows at most one
        // ad per interval.
        doShowAdsInterstitial();
    }

    /**
     * A plain message dialog with only a neutral OK button, which closes it without further
     * action.
     */
    public void doShow(String texto) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.app_name));
        adb.setMessage(texto);
        adb.setNeutralButton(getString(R.string.ok), null);
        adb.show();
    }

    /**
     * Confirms before leaving. On confirm it may show an interstitial and then calls
     * finishAffinity, which finishes this activity and the ones below it in the same task.
     */
    private void exitApp(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confirm_dialog_message))
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        doShowAdsInterstitial();

                        finishAffinity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.show();
    }


    /**
     * Creates the review manager, requests ReviewInfo and, on success, launches the review flow
     * with it. Failure listeners and the catch ignore every error. Whether the sheet is actually
     * shown is decided by Play, not by this code.
     */
    private void Review() {
        this.manager = ReviewManagerFactory.create(this);

        try {

            Task<ReviewInfo> request = this.manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {

                    if (task.isSuccessful()) {
                        PainelActivity.this.reviewInfo = task.getResult();

                        Task<Void> flow = PainelActivity.this.manager.launchReviewFlow(PainelActivity.this, PainelActivity.this.reviewInfo);
                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
                    }
                }
            });

            request.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Throttles interstitials through the shared MainActivity.timeinterstitial. The first call
     * only records the current time. Later calls act only when more than 180000 ms have passed:
     * they reset the timestamp and show the ad if one is loaded. For example, calls at 0, 2 and 4
     * minutes: the first records, the second does nothing, the third resets the stamp to 4 minutes
     * and may show an ad.
     */
    private void doShowAdsInterstitial(){
        try{
            if (MainActivity.timeinterstitial == 0){//primeiro acesso

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                MainActivity.timeinterstitial = cal.getTimeInMillis();
            }else{

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                long timenow = cal.getTimeInMillis();

                long time = timenow - MainActivity.timeinterstitial;
                if (time > 180000){//3 minutos
                    // The timestamp is reset even when no ad is loaded, so the next chance comes
                    // only after another full interval.
                    MainActivity.timeinterstitial = cal.getTimeInMillis();

                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        Appodeal.show(this, Appodeal.INTERSTITIAL);
                    }
                }
            }

        }catch (Exception e){
        }
    }

    /**
     * Starts the review when the access count is a multiple of 5 and the app was not yet marked as
     * rated. Integer division makes the test work: 10/5 = 2 and 2*5 = 10 matches, while 12/5 = 2
     * and 2*5 = 10 does not. A count of 0 also matches, and a non-numeric count throws and is
     * ignored.
     */
    private void doShowFormAvaliacao(){

        try {
            int num = Integer.parseInt(MainActivity.FieldNAcesso);
            int x = num/5;

            if ((x*5 == num) && !(MainActivity.FieldAvaliado.equals("S"))){ //A cada 5 acessos pede avaliação
                Review();
                // Marked "S" as soon as the review is requested, whatever its outcome, so this
                // runs at most once until the flag is cleared elsewhere.
                MainActivity.FieldAvaliado = "S";
                SavePref("FieldAvaliado", MainActivity.FieldAvaliado);
            }
        }catch(Exception e){

        }
    }
}
