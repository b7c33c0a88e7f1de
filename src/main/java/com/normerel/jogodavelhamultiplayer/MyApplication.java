/*
 * Helpers for the screens. Each instance wraps a Context for dialogs, animations and sound. A
 * static application context, captured by every constructor call, backs preferences and
 * connectivity checks. The static helpers therefore need a MyApplication to have been created
 * first, as SplashActivity does at startup.
 */
package com.normerel.jogodavelhamultiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Ajudantes comuns das telas: tema, animação, preferências ("Settings"), rede, avisos e som
public class MyApplication {
    /**
     * Null until the first constructor runs. SavePref, GetPref and isOnline all dereference it.
     */
    private static Context appContext;
    private Context mycontext;

    public MyApplication(Context context) {
        mycontext = context;
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    // Pinta a tela (a view de id informado) com a cor de fundo escolhida nas configurações
    public static void AjustarTema(Activity activity, int id) {
        if (!SplashActivity.FieldCorFundoTela.equals("")) {
            activity.findViewById(id).setBackgroundColor(Color.parseColor(SplashActivity.FieldCorFundoTela));
        }
    }

    public void taptoAnime(View view, int anim) {
        view.startAnimation(AnimationUtils.loadAnimation(mycontext, anim));
    }

    public static void SavePref(String param, String value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(param, value);
        // apply writes to disk in the background, but GetPref sees the new value at once.
        editor.apply();
    }

    public static String GetPref(String param) {
        // A missing key reads as "", which callers treat as "not set".
        return appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString(param, "");
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    public void doShow(String texto) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mycontext);
        adb.setTitle(mycontext.getString(R.string.app_name));
        adb.setMessage(texto);
        adb.setNeutralButton(mycontext.getString(R.string.ok), null);
        adb.show();
    }

    // Sem a lista do servidor: preenche o spinnerpais com a lista off-line (R.array.paises)
    public void CarregaPaisesOffline(Context context, Activity activity) {
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.selecione_o_pais));
        // The prompt goes in before the offline names, so it always sits at position 0.
        list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.paises)));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);
        Spinner dropdown = activity.findViewById(R.id.spinnerpais);
        dropdown.setAdapter(dataAdapter);
        // getPosition gives -1 when the saved country is missing or absent from the list, and
        // Math.max turns that into 0, the prompt.
        dropdown.setSelection(Math.max(0, dataAdapter.getPosition(GetPref("FieldPais"))));
    }

    public void BeepMsg() {
        try {
            // Any failure to create or start the tone is ignored, and the move goes on without
            // sound.
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (Exception e) {
        }
    }

    // Tamanho do arquivo em bytes, como texto ("" quando não pode ser lido)
    public String getSizeFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            // Counts the bytes actually read until read returns -1. For example, a 20000-byte file
            // is read as 8192 + 8192 + 3616.
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
            return String.valueOf(total);
        } catch (Exception e) {
            return "";
        }
    }
}
