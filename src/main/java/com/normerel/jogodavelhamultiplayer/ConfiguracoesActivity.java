/*
 * Settings screen that binds seven spinners to static settings fields held on SplashActivity. Each
 * choice writes the field and saves it through MyApplication.SavePref under the field's own name.
 * On creation each spinner is filled from string resources, a fixed list, the shared pecas list or
 * the colors array, then set to the stored value if that value is not empty. The two piece
 * spinners refuse a piece already held by the other player and jump back to the previous one.
 * Picking a screen color also copies it to the board background and reapplies the theme.
 */
package com.normerel.jogodavelhamultiplayer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import static com.normerel.jogodavelhamultiplayer.SplashActivity.FieldCorFundoTela;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.FieldNivelJogodaVelha;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.FieldSom;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.Fieldcordaspecasdotabuleiro;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.Fieldcordefundodotabuleiro;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.FieldtimeLeftInMilliseconds;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.pecajogador1;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.pecajogador2;
import static com.normerel.jogodavelhamultiplayer.SplashActivity.pecas;

public class ConfiguracoesActivity extends AppCompatActivity {

    private  MyApplication myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        // The instance is kept in a field because the color listener below calls AjustarTema
        // again; saving and reading preferences go through MyApplication's static methods instead.
        myapp = new MyApplication(ConfiguracoesActivity.this);

        getSupportActionBar().hide();

        // The theme is applied to the root layout once here and again whenever the screen color
        // changes, so the page shows the stored color before any spinner event runs.
        myapp.AjustarTema(ConfiguracoesActivity.this,R.id.configuracoesconstraintLayout);

        Button buttonvoltar = findViewById(R.id.buttonvoltarconfig);
        buttonvoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The blink animation is started and the screen is closed right away through the
                // normal back path.
                myapp.taptoAnime(buttonvoltar, R.anim.blink);
                onBackPressed();
            }
        });

        // The list order is the meaning of the saved level: only the position index is stored, so
        // 0 is basic, 1 intermediate and 2 advanced. Reordering these adds would change what
        // existing saved values mean.
        List categories = new ArrayList<String>();

        String nivelBasico = getString(R.string.nivel_basico);
        String nivelIntermediario = getString(R.string.nivel_intermediario);
        String nivelAvancado      = getString(R.string.nivel_avancado);

        categories.add(nivelBasico);
        categories.add(nivelIntermediario);
        categories.add(nivelAvancado);

        ArrayAdapter adapternivel = new ArrayAdapter(ConfiguracoesActivity.this, android.R.layout.simple_spinner_dropdown_item, categories);

        Spinner spinnerniveldificuldadevelha = findViewById(R.id.spinnerniveldificuldadevelha);

        spinnerniveldificuldadevelha.setAdapter(adapternivel);

        //seleciona o nível salvo
        if (!FieldNivelJogodaVelha.equals(""))
            spinnerniveldificuldadevelha.setSelection(Integer.parseInt(FieldNivelJogodaVelha));

        spinnerniveldificuldadevelha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The level is saved as the index text, e.g. choosing the intermediate entry
                // stores "1", which Integer.parseInt turns back into a selection on the next
                // visit.
                FieldNivelJogodaVelha = String.valueOf(position);

                MyApplication.SavePref("FieldNivelJogodaVelha", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List categoriesaudio = new ArrayList<String>();

        String nivelAudioNao  = getString(R.string.nivel_audio_nao);
        String nivelAudioSim      = getString(R.string.nivel_audio_sim);

        // "Sim" is added before "Não", so position 0 means sound on; the restore branch and the
        // listener below both rely on this order.
        categoriesaudio.add(nivelAudioSim);
        categoriesaudio.add(nivelAudioNao);

        ArrayAdapter adapteraudio = new ArrayAdapter(ConfiguracoesActivity.this, android.R.layout.simple_spinner_dropdown_item, categoriesaudio);

        Spinner spinneraudioentrejogadas = findViewById(R.id.spinneraudioentrejogadas);

        spinneraudioentrejogadas.setAdapter(adapteraudio);

        //seleciona a opção de áudio salva
        if (!FieldSom.equals(""))
        {
            // Any stored value other than "S" selects the "Não" entry.
            if (FieldSom.equals("S"))
                spinneraudioentrejogadas.setSelection(0);
            else
                spinneraudioentrejogadas.setSelection(1);
        }

        //quando usuário seleciona uma opção de audio
        spinneraudioentrejogadas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is turned into the "S"/"N" flag stored in FieldSom, matching the
                // restore branch above.
                if (position == 0) {
                    FieldSom = "S";
                } else {
                    FieldSom = "N";
                }

                MyApplication.SavePref("FieldSom", FieldSom);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both piece spinners get their own adapter over the same pecas list, so a piece has the
        // same position in both.
        ArrayAdapter adaptertipopeca = new ArrayAdapter(ConfiguracoesActivity.this, android.R.layout.simple_spinner_dropdown_item, pecas);

        Spinner spinnerpecajogador1 = findViewById(R.id.spinnerpecajogador1);

        spinnerpecajogador1.setAdapter(adaptertipopeca);

        //seleciona a peça salva do jogador 1
        if (!pecajogador1.equals(""))
        {
            spinnerpecajogador1.setSelection(adaptertipopeca.getPosition(pecajogador1));
        }

        spinnerpecajogador1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = parent.getItemAtPosition(position).toString();

                // A piece equal to player 2's is refused. For example, with player 1 on X and
                // player 2 on O, picking O here shows the warning and selects X again.
                // pecajogador1 is left unchanged, so the reselection comes back through this
                // listener with X, passes the check and saves X again.
                if (item != null && item.equals(pecajogador2))
                {
                    doshow(getString(R.string.nao_e_permitido_peca_igual));

                    // The old piece's position is looked up because pecajogador1 still holds the
                    // last accepted choice.
                    int Idpeca  = adaptertipopeca.getPosition(pecajogador1);
                    spinnerpecajogador1.setSelection(Idpeca);
                    return;
                }

                pecajogador1 = item;
                MyApplication.SavePref("pecajogador1", pecajogador1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter adaptertipopeca2 = new ArrayAdapter(ConfiguracoesActivity.this, android.R.layout.simple_spinner_dropdown_item, pecas);

        Spinner spinnerpecajogador2 = findViewById(R.id.spinnerpecajogador2);

        spinnerpecajogador2.setAdapter(adaptertipopeca2);

        //seleciona a peça salva do jogador 2
        if (!pecajogador2.equals(""))
        {
            spinnerpecajogador2.setSelection(adaptertipopeca2.getPosition(pecajogador2));
        }

        spinnerpecajogador2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = parent.getItemAtPosition(position).toString();

                // Mirror of player 1's check: a piece equal to player 1's is refused, the dialog
                // is shown and the spinner goes back to player 2's stored piece without saving.
                if (item != null && item.equals(pecajogador1))
                {
                    doshow(getString(R.string.nao_e_permitido_peca_jogador2));

                    int Idpeca2  = adaptertipopeca2.getPosition(pecajogador2);
                    spinnerpecajogador2.setSelection(Idpeca2);
                    return;
                }

                pecajogador2 = item;
                MyApplication.SavePref("pecajogador2", pecajogador2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Resources res = ConfiguracoesActivity.this.getResources();

        // One color array feeds both color adapters, so the screen and piece color spinners offer
        // the same entries.
        String[] simplecolorStringArray = res.getStringArray(R.array.colors);

        List categoriestempo = new ArrayList<String>();

        // The chosen entry is stored as its exact text, so restoring depends on getPosition
        // finding that same string in this list.
        categoriestempo.add("20");
        categoriestempo.add("30");
        categoriestempo.add("60");
        categoriestempo.add("90");
        categoriestempo.add("120");
        categoriestempo.add("150");
        categoriestempo.add("180");
        categoriestempo.add("210");
        categoriestempo.add("240");
        categoriestempo.add("270");
        categoriestempo.add("300");

        ArrayAdapter adaptertempoentrejogadas = new ArrayAdapter(ConfiguracoesActivity.this, android.R.layout.simple_spinner_dropdown_item, categoriestempo);

        Spinner spinnertempoentrejogadas = findViewById(R.id.spinnertempoentrejogadas);

        spinnertempoentrejogadas.setAdapter(adaptertempoentrejogadas);

        spinnertempoentrejogadas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The timer field receives the entry text unchanged, e.g. picking the fourth entry
                // stores "90".
                FieldtimeLeftInMilliseconds = parent.getItemAtPosition(position).toString();

                MyApplication.SavePref("FieldtimeLeftInMilliseconds", FieldtimeLeftInMilliseconds);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Se for diferente de vazio já possui um tempo salvo,
        //então ajusta o campo para exibir corretamente.
        if (!FieldtimeLeftInMilliseconds.equals(""))
        {
            spinnertempoentrejogadas.setSelection(adaptertempoentrejogadas.getPosition(FieldtimeLeftInMilliseconds));
        }

        ColorsAdapter adaptercorfundotela = new ColorsAdapter(ConfiguracoesActivity.this, R.layout.spinner_row, simplecolorStringArray);

        Spinner spinnercorfundotela = findViewById(R.id.spinnercorfundotela);
        spinnercorfundotela.setAdapter(adaptercorfundotela);

        //quando usuário seleciona uma cor de fundo da tela
        spinnercorfundotela.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A screen color pick also overwrites the board background color and saves both.
                // The theme is then reapplied so the page changes color at once.
                FieldCorFundoTela = adaptercorfundotela.getItem(position);

                Fieldcordefundodotabuleiro =  FieldCorFundoTela;

                MyApplication.SavePref("FieldCorFundoTela", FieldCorFundoTela);
                MyApplication.SavePref("Fieldcordefundodotabuleiro", Fieldcordefundodotabuleiro);

                myapp.AjustarTema(ConfiguracoesActivity.this,R.id.configuracoesconstraintLayout);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Unlike the other settings, this one is read back from preferences here instead of using
        // the static field as it stands.
        FieldCorFundoTela = MyApplication.GetPref("FieldCorFundoTela");

        if (FieldCorFundoTela.equals("")) {

            // With nothing saved, the accent color resource, read as a string, becomes the default
            // for both the screen and the board background. Only the screen color key is written
            // here.
            FieldCorFundoTela = ConfiguracoesActivity.this.getResources().getString(R.color.colorAccent);
            Fieldcordefundodotabuleiro = FieldCorFundoTela;

            MyApplication.SavePref("FieldCorFundoTela", FieldCorFundoTela);
        }

        if (!FieldCorFundoTela.equals("")) {

            // The saved text has to match an entry of the colors array exactly for the lookup to
            // succeed.
            int Idcor  = adaptercorfundotela.getPosition(FieldCorFundoTela); //Value is position of the item in the adapter

            // A saved color not found in the array, for example a default whose text is written
            // differently from the array entries, falls back to the "#03DAC5" entry.
            if (Idcor < 0)  Idcor  = adaptercorfundotela.getPosition("#03DAC5"); // vai deixar como default

            spinnercorfundotela.setSelection(Idcor);

        }

        // A second adapter over the same array, so the piece color spinner keeps its own selection
        // apart from the screen color one.
        ColorsAdapter adaptercordaspecas = new ColorsAdapter(ConfiguracoesActivity.this, R.layout.spinner_row, simplecolorStringArray);

        Spinner spinnercordaspecasdotabuleiro = findViewById(R.id.spinnercordaspecasdotabuleiro);

        spinnercordaspecasdotabuleiro.setAdapter(adaptercordaspecas);

        //quando usuário seleciona uma cor das peças do tabuleiro
        spinnercordaspecasdotabuleiro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The piece color is saved on its own; unlike the screen color, it does not
                // reapply the theme or touch the board background.
                Fieldcordaspecasdotabuleiro = adaptercordaspecas.getItem(position);

                MyApplication.SavePref("Fieldcordaspecasdotabuleiro", Fieldcordaspecasdotabuleiro);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no saved piece color there is no default here, so the spinner keeps whatever entry
        // it shows first.
        if (!Fieldcordaspecasdotabuleiro.equals("")) {

            int Idcor  = adaptercordaspecas.getPosition(Fieldcordaspecasdotabuleiro); //Value is position of the item in the adapter

            // An unknown saved color falls back to black, spelled as in the same list.
            if (Idcor < 0) // se não encontrar a cor vai deixar como black
            {
                Idcor  = adaptercordaspecas.getPosition("#000000");
            }

            spinnercordaspecasdotabuleiro.setSelection(Idcor);
        }

    }

    /**
     * Shows a modal notice titled with the app name. The OK button has no listener, so pressing it
     * only closes the dialog; the piece listeners use this for their refusal messages.
     */
    public void doshow(String msg) {

        AlertDialog.Builder alert_box = new AlertDialog.Builder(ConfiguracoesActivity.this);

        alert_box.setTitle(getString(R.string.app_name));
        alert_box.setMessage(msg);
        alert_box.setNeutralButton(getString(R.string.ok), null);
        alert_box.show();
    }
}
