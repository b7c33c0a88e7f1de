/*
 * Login screen. onCreate restores the saved user from preferences, starts the version and country
 * downloads and loads the saved profile photo. Avancar checks the name and country, and when
 * online it registers or updates the user on the server. It then saves the four fields to
 * preferences and opens PainelActivity with them in the intent. Because Avancar is static, it
 * reaches the views through the mainActivity reference set in onCreate.
 */
package com.normerel.jogodavelhamultiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.normerel.jogodavelhamultiplayer.fotoeditor.DownloadFotoPerfil;
import com.normerel.jogodavelhamultiplayer.fotoeditor.FotoEditorActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

// Login: nome do jogador, país e foto; Avancar() registra o usuário e abre o painel
public class MainActivity extends AppCompatActivity {

    public static String FieldIdUser = "";
    public static String FieldUserName = "";
    public static String FieldPais = "";
    public static String FieldPontos = "";
    public static String FieldNAcesso = "";
    public static String FieldAvaliado = "";
    public static long timeinterstitial = 0;
    public static CircleImageView imagemPerfil;
    /**
     * "SIM" marks that a saved user exists. Avancar clears it on entry, so each marking leads to
     * at most one automatic advance.
     */
    public static String AVANCAR = "";

    /**
     * Points to the most recently created instance; the static Avancar uses it for every view and
     * dialog.
     */
    private static MainActivity mainActivity;
    public MyApplication myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainActivity = this;
        myapp = new MyApplication(this);

        MyApplication.AjustarTema(this, R.id.mainLayout);

        // GetPref returns "" for missing keys, so on a first launch all four fields are empty.
        FieldIdUser = MyApplication.GetPref("FieldIdUser");
        FieldUserName = MyApplication.GetPref("FieldUserName");
        FieldPais = MyApplication.GetPref("FieldPais");
        FieldPontos = MyApplication.GetPref("FieldPontos");

        // Usuário já salvo: a resposta da lista de países (PP) segue sozinha para o painel
        if (!FieldUserName.equals("") && !FieldPais.equals("")) {
            AVANCAR = "SIM";
        }

        ((EditText) findViewById(R.id.editTextnomeuser)).setText(FieldUserName);

        imagemPerfil = findViewById(R.id.imagemPerfil);
        imagemPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), FotoEditorActivity.class);
                intent.putExtra("TIPO_OPERACAO", "FOTO_LOGIN");
                startActivity(intent);
            }
        });

        final Button buttonavancar = findViewById(R.id.buttonavancar);
        buttonavancar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonavancar, R.anim.blink);
                Avancar();
            }
        });

        new DownloadDados(this, this, "SP").execute("http://www.velha-servidor.example/jogodavelha/versao.php");
        new DownloadDados(this, this, "PP").execute("http://www.velha-servidor.example/jogodavelha/paises.php");

        // Only a known user id has a photo to fetch.
        if (!FieldIdUser.equals("")) {
            new DownloadFotoPerfil(myapp, this, imagemPerfil).execute(FieldIdUser);
        }
    }

    public static void Avancar() {
        AVANCAR = "";

        String nome = ((EditText) mainActivity.findViewById(R.id.editTextnomeuser)).getText().toString().trim();
        Spinner spinnerpais = mainActivity.findViewById(R.id.spinnerpais);

        // Position 0 is the "select country" prompt that CarregaPaisesOffline puts first, so a
        // real country needs index 1 or above.
        if (nome.equals("") || spinnerpais.getSelectedItemPosition() < 1) {
            mainActivity.myapp.doShow(mainActivity.getString(R.string.informe_nome_e_pais));
            return;
        }
        String pais = spinnerpais.getSelectedItem().toString();

        // When offline, or when the request or its parsing fails, the previous id and points are
        // kept and the user proceeds anyway.
        if (MyApplication.isOnline()) {
            try {
                JSONArray resposta = DownloadDados.Consultar("http://www.velha-servidor.example/jogodavelha/ins_user.php?nome="
                        + DownloadDados.Codificar(nome) + "&pais=" + DownloadDados.Codificar(pais) + "&iduser=" + FieldIdUser);
                JSONObject usuario = resposta.getJSONObject(0);
                FieldIdUser = usuario.getString("id_user");
                FieldPontos = usuario.getString("pontos_user");
            } catch (Exception e) {
            }
        }
        // Ensures a numeric string. For example, a first run while offline stores "0".
        if (FieldPontos.equals("")) FieldPontos = "0";

        FieldUserName = nome;
        FieldPais = pais;
        MyApplication.SavePref("FieldUserName", FieldUserName);
        MyApplication.SavePref("FieldPais", FieldPais);
        // With name and country saved, the next launch sets AVANCAR and can skip the form.
        MyApplication.SavePref("FieldIdUser", FieldIdUser);
        MyApplication.SavePref("FieldPontos", FieldPontos);

        Intent intent = new Intent(mainActivity, PainelActivity.class);
        intent.putExtra("FieldUserName", FieldUserName);
        intent.putExtra("FieldPais", FieldPais);
        intent.putExtra("FieldIdUser", FieldIdUser);
        intent.putExtra("FieldPontos", FieldPontos);
        mainActivity.startActivity(intent);
    }
}
