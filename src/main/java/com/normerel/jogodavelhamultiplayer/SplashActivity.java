package com.normerel.jogodavelhamultiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;

// Abertura do app: carrega as configurações salvas nos campos estáticos e abre o login (MainActivity)
public class SplashActivity extends AppCompatActivity {

    public static String FieldCorFundoTela = "";
    public static String Fieldcordefundodotabuleiro = "";
    public static String Fieldcordaspecasdotabuleiro = "";
    public static String FieldNivelJogodaVelha = "";
    public static String FieldSom = "";
    public static String FieldtimeLeftInMilliseconds = "";
    public static String pecajogador1 = "";
    public static String pecajogador2 = "";

    // As peças que os dois spinners de peça das configurações mostram
    public static String[] pecas = {"X", "O", "★", "♥", "♦", "☀"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // O painel e o editor de foto acessam a rede na thread principal
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Must run before GetPref, which uses the static context this sets.
        new MyApplication(this);

        FieldCorFundoTela = MyApplication.GetPref("FieldCorFundoTela");
        Fieldcordefundodotabuleiro = MyApplication.GetPref("Fieldcordefundodotabuleiro");
        Fieldcordaspecasdotabuleiro = MyApplication.GetPref("Fieldcordaspecasdotabuleiro");
        FieldNivelJogodaVelha = MyApplication.GetPref("FieldNivelJogodaVelha");
        FieldSom = MyApplication.GetPref("FieldSom");
        FieldtimeLeftInMilliseconds = MyApplication.GetPref("FieldtimeLeftInMilliseconds");
        pecajogador1 = MyApplication.GetPref("pecajogador1");
        pecajogador2 = MyApplication.GetPref("pecajogador2");

        // With nothing saved the pieces are "X" and "O".
        if (pecajogador1.equals("")) pecajogador1 = pecas[0];
        if (pecajogador2.equals("")) pecajogador2 = pecas[1];

        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so Back from login does not return here.
        finish();
    }
}
