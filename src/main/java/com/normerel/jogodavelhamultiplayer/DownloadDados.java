package com.normerel.jogodavelhamultiplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// To execute the Download process
// and update the progress bar
// by using the progress dialog box
public class DownloadDados extends AsyncTask<String, Integer, String> {
    /**
     * Context for the dialogs, toasts, string resources and the Settings preferences; for PP it
     * must be a MainActivity, because the fallback on a bad reply casts it.
     */
    private Context mycontext;
    /**
     * Screen searched with findViewById, and cast to JogarOnlineActivity for LM and AP or to
     * JogarcomAmigoOnlineActivity for LMA, so it must match the request type.
     */
    private Activity myview;
    /**
     * Request-type code that selects the progress behaviour in every callback and the reply
     * handling in onPostExecute; it must not be null, since equals is called on it.
     */
    private String mytipo;
    /**
     * Created only in onPreExecute for types outside the silent list; for the eight silent types
     * it stays null, which is why every use repeats that list.
     */
    private ProgressDialog progressDialog;

    /**
     * Body text on success, the empty string when the server gives no positive size, or an
     * exception message on failure; this is what doInBackground returns and onPostExecute
     * receives.
     */
    private String resultado;

    /**
     * Only stores the three values without checks; a null context works only when the task body
     * runs without the UI callbacks, as Consultar does.
     */
    public DownloadDados(Context c, Activity v, String t) {
        mycontext = c;
        myview = v;
        mytipo = t;
    }

    // This function will download
    // the content from the given URL
    @Override
    protected String doInBackground(String... url) {
        // Only url[0] is used and further arguments are ignored. Non-silent types see progress 10
        // before connecting, 20 after the size check, then the share of characters read against
        // X-Size.
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        int XSize;
        Integer tCount = 0;
        String ContentLinha;

        // AG makes no request: it returns whatever setResultado stored before execute, or null if
        // nothing was stored, and onPostExecute then only dismisses the dialog.
        if (mytipo.equals("AG")) {
            return resultado;
        } else {
            try {
                URL downloadUrl = new URL(url[0]);
                connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setRequestMethod("GET");
                // Silent types publish no progress, matching onProgressUpdate, which ignores
                // progress for the same types.
                if (mytipo.equals("APO")
                        || mytipo.equals("APL")
                        || mytipo.equals("APV")
                        || mytipo.equals("AP")
                        || mytipo.equals("LM")
                        || mytipo.equals("LMA")
                        || mytipo.equals("EMJA")
                        || mytipo.equals("EMJ")) {
                    // não faz nada
                } else {
                    publishProgress(10);
                }

                connection.connect();
                // getXSize also reads the response code, so the status is known before any body is
                // read; -1 stands for a non-200 status or a missing or non-numeric X-Size header.
                XSize = getXSize(connection);
                if (mytipo.equals("APO")
                        || mytipo.equals("APL")
                        || mytipo.equals("APV")
                        || mytipo.equals("AP")
                        || mytipo.equals("LM")
                        || mytipo.equals("LMA")
                        || mytipo.equals("EMJA")
                        || mytipo.equals("EMJ")) {
                    // não faz nada
                } else {
                    publishProgress(20);
                }

                // The body is read only when the server declared a positive size; otherwise the
                // result is set to the empty string and the stream is never opened.
                if (XSize > 0) {
                    InputStream inputStream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    tCount = 0;
                    StringBuffer stringBuffer = new StringBuffer();
                    // readLine strips line terminators, so each line is re-appended with a newline
                    // and the stored text ends with one whenever at least one line was read.
                    while ((ContentLinha = reader.readLine()) != null) {
                        // Counts characters, not bytes, and leaves out the newlines: with X-Size
                        // 200 and lines of 50 and 30 characters, progress goes 25 then 40.
                        tCount += ContentLinha.length();
                        stringBuffer.append(ContentLinha);
                        stringBuffer.append("\n");
                        if (mytipo.equals("APO")
                                || mytipo.equals("APL")
                                || mytipo.equals("APV")
                                || mytipo.equals("AP")
                                || mytipo.equals("LM")
                                || mytipo.equals("LMA")
                                || mytipo.equals("EMJA")
                                || mytipo.equals("EMJ")) {
                            // não faz nada
                        } else {
                            publishProgress((tCount * 100) / XSize);
                        }
                    }
                    setResultado(stringBuffer.toString());
                } else {
                    setResultado("");
                }

            } catch (Exception e) {
                // Any failure in the URL, connection or read replaces the result with the
                // exception message, which can be null; onPostExecute then tries to parse that
                // text as JSON.
                setResultado(e.getMessage());
            } finally {
                // Connection and reader are released when the download ends
                if (connection != null) {
                    // Runs after success and failure alike, before the reader is closed.
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeException) {
                        // A close failure overwrites a body already stored in resultado with the
                        // close error message.
                        setResultado(closeException.getMessage());
                    }
                }
            }

        }
        // Returns the field, so the setResultado calls above are the only way a result is
        // produced, and AG hands back the preset value.
        return resultado;
    }

    // Shows the progress dialog before the download starts,
    // except for the silent request types.
    @Override
    protected void onPreExecute() {
        // Create the MyApplication object with the current context
        new MyApplication(mycontext);

        // Same eight silent types as in the other callbacks; for them no dialog is built and
        // progressDialog stays null.
        if (mytipo.equals("APO")
                || mytipo.equals("APL")
                || mytipo.equals("APV")
                || mytipo.equals("AP")
                || mytipo.equals("LM")
                || mytipo.equals("LMA")
                || mytipo.equals("EMJA")
                || mytipo.equals("EMJ")) {
            // não faz nada
        } else {
            // Initialization progress bar
            progressDialog = new ProgressDialog(mycontext);
            // The dialog can be cancelled
            progressDialog.setCancelable(true);
            // Progress dialog horizontal style
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Going on to set maximum progress bar
            progressDialog.setMax(100);
            // The cancel label on the next line is read through MyApplication.getAppContext(),
            // after MyApplication was constructed above.
            progressDialog.setMessage(mycontext.getApplicationContext().getString(R.string.carregando_informacoes));
            // The button only dismisses the dialog; the task is not cancelled, so doInBackground
            // and onPostExecute still run.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, MyApplication.getAppContext().getString(R.string.botao_cancelar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Va a mostrar el dialog box
            progressDialog.show();
        }
    }


    // Va a actualizar el dialog box with the
    // value given to him.
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the values from publishProgress; only progress[0] is used, as
        // a percent against the dialog maximum of 100.
        super.onProgressUpdate(progress);
        if (mytipo.equals("APO")
                || mytipo.equals("APL")
                || mytipo.equals("APV")
                || mytipo.equals("AP")
                || mytipo.equals("LM")
                || mytipo.equals("LMA")
                || mytipo.equals("EMJA")
                || mytipo.equals("EMJ")) {
            // não faz nada
        } else {
            // setting progress percentage
            progressDialog.setProgress(progress[0]);
        }
    }

    /**
     * Runs on the UI thread with the value doInBackground returned; each handled type has its own
     * branch, and a type with none, such as AG or IA, only reaches the final dialog dismissal.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        JSONObject json;
        JSONArray jsonarray;

        // Locals shared by the branches; LM and LMA rely on msg starting empty, so a reply with no
        // OK entry shows nothing on screen.
        String ResultadoFinal = "";
        String id_quem_msg;
        String msg = "";
        String quem_joga = "";
        String jogador1_saiu = "";
        String jogador2_saiu = "";
        String data_hora = "";

        // SC joins every nome_cidade into one comma-separated string, so entries A then B give
        // "A,B"; a JSON error is only logged.
        if (mytipo == "SC") { // Select Cidades
            if (result != "") {
                try {
                    ResultadoFinal = "";
                    jsonarray = new JSONArray(result);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        json = jsonarray.getJSONObject(i);
                        if (ResultadoFinal == "") {
                            ResultadoFinal = json.getString("nome_cidade");
                        } else {
                            ResultadoFinal = ResultadoFinal + "," + json.getString("nome_cidade");
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "Error: " + e.toString());
                } // catch (JSONException e)
            } // if (result!="" )
        } else if (mytipo == "PP") { // Select paises
            // Builds the country list with slot 0 holding the prompt text and each country after
            // it as nome - sigla, so three countries make an array of four.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    // -------------------------------------------------------

                    String[] list = new String[jsonarray.length() + 1];
                    list[0] = mycontext.getString(R.string.selecione_o_pais);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        json = jsonarray.getJSONObject(i);
                        list[i + 1] = json.getString("nome") + " - " + json.getString("sigla");
                    }

                    // If the spinner is not in this screen's layout, the list is built but nothing
                    // on screen changes.
                    Spinner dropdown = myview.findViewById(R.id.spinnerpais);
                    if (dropdown != null) {
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mycontext,
                                android.R.layout.simple_spinner_dropdown_item, list) {
                            @Override
                            public boolean isEnabled(int position) {
                                // Position 0 is the prompt, so it cannot be picked; the selection
                                // listener below ignores it as well.
                                if (position == 0) {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    return false;
                                } else {
                                    return true;
                                }
                            }

                            @Override
                            public View getDropDownView(int position, View convertView,
                                                        ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                // Grey marks the prompt row; other rows are set to black
                                // explicitly because dropdown views are reused and could otherwise
                                // keep the grey.
                                if (position == 0) {
                                    // Set the hint text color gray
                                    tv.setTextColor(Color.GRAY);
                                } else {
                                    tv.setTextColor(Color.BLACK);
                                }
                                return view;
                            }
                        };
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dropdown.setAdapter(dataAdapter);

                        // Restores the previously chosen country by matching the saved text
                        // against the items, so the saved value must use the same nome - sigla
                        // form.
                        String FieldPais = GetPref("FieldPais");
                        if (!FieldPais.equals("")) {
                            int spinnerpos = dataAdapter.getPosition(FieldPais);
                            dropdown.setSelection(spinnerpos);
                        }

                        // Runs after the adapter and saved selection are in place;
                        // MainActivity.Avancar is called only when AVANCAR holds SIM.
                        if (MainActivity.AVANCAR != null) {
                            if (MainActivity.AVANCAR.equals("SIM")) {
                                // Run your task here
                                MainActivity.Avancar();
                            }
                        }
                        //-----------------------------------------------------------------------

                        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only real countries are saved; the prompt row at position 0
                                // never overwrites FieldPais.
                                if (position > 0) {
                                    String nomeP = parent.getItemAtPosition(position).toString();
                                    if (!nomeP.equals("")) {
                                        SavePref("FieldPais", nomeP);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    }
                } catch (JSONException e) {
                    // Erro ao conectar na internet, procura lista dos países na lista off-line
                    MainActivity mainactivity;
                    // Reached when the reply is not a JSON array, including an exception message
                    // from doInBackground; the cast is why PP must be started with a MainActivity
                    // context.
                    mainactivity = (MainActivity) mycontext;
                    mainactivity.myapp.CarregaPaisesOffline(mycontext, myview);

                } // catch (JSONException e)
            } // if (result!="") {
        } else if (mytipo == "SP") { // Verifica a versão e o registro de acesso
            // SP reads only the first object, and both versao and salvar_acesso must be present,
            // or the catch below skips the whole branch without notice.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    String versao = json.getString("versao");
                    if (json.getString("salvar_acesso").equals("S")) {
                        // Envia informaçoes para ser salvo no banco de dados
                        String url = "http://www.velha-servidor.example/jogodavelha/ins_acesso.php?locale=" +
                                URLEncoder.encode(mycontext.getResources().getConfiguration().locale.getDisplayCountry(), "utf-8");

                        // Starts a second task of type IA to record the access; IA is not silent,
                        // so it shows its own progress dialog, and it has no reply branch.
                        DownloadDados objdow;
                        objdow = new DownloadDados(mycontext, myview, "IA");
                        objdow.execute(url);
                    }

                    // Prompts only when the server version is numerically above 2.0: 2.1 prompts,
                    // 2.0 or 1.9 do not; a non-numeric versao throws and the catch skips the
                    // dialog.
                    if ((!versao.equals(""))&&(Float.parseFloat("2.0") < Float.parseFloat(versao))){
                        // Alertar para atualizar a versão!!
                        AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
                        builder.setMessage(R.string.confirm_dialog_versao).setTitle(R.string.app_name).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = mycontext.getPackageName();
                                try {
                                    // Tries the store app first and falls back to the store web
                                    // page when no app handles the market scheme.
                                    mycontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    mycontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; nothing else happens.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    }

                } catch (Exception e) {
                } // catch (JSONException e)
            } // if (result!="") {
        } else if (mytipo == "EM") { // ENVIA E-MAIL / CENTRAL DE AJUDA
            // EM reads resultado from the first object: OK and ERRO each show a toast, and any
            // other value shows nothing.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resultado").equals("OK")) {
                        // E-MAIL ENVIADO COM SUCESSO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.mensagem_enviada, Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (json.getString("resultado").equals("ERRO")) {
                        // ERRO AO ENVIAR O E-MAIL
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.erro_envio_mensagem, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                } // catch (JSONException e)
            } // if (result!="") {
        }	else if (mytipo == "EMJ") { // ENVIA DESAFIO PARA JOGAR ONLINE
            // Same handling as EM, except that the server answers under the key resposta.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resposta").equals("OK")) {
                        // E-MAIL ENVIADO COM SUCESSO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.mensagem_enviada, Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (json.getString("resposta").equals("ERRO")) {
                        // ERRO AO ENVIAR O E-MAIL
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.erro_envio_mensagem, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        } else if (mytipo == "EMJA") { // ENVIA CONVITE AMIGO PARA JOGAR ONLINE
            // Same handling as EMJ, with the same keys and toasts.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resposta").equals("OK")) {
                        // CONVITE ENVIADO COM SUCESSO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.mensagem_enviada, Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (json.getString("resposta").equals("ERRO")) {
                        // ERRO AO ENVIAR O CONVITE
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.erro_envio_mensagem, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        } else if (mytipo == "LM") { // Seleciona a lista de mensagem
            // LM walks every entry of the reply; each is either a chat message (OK) or a timer
            // reset (TJ), and myview must be a JogarOnlineActivity.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    // Pega o tamanho do array de resposta
                    int NumeroMsg = jsonarray.length();
                    if (NumeroMsg > 0) {
                        // Vai fazer a gravação das mensagens na lista
                        for (int i = 0; i < NumeroMsg; i++) {
                            json = jsonarray.getJSONObject(i);
                            // An OK entry needs id_quem_msg, msg and data_hora, since getString
                            // throws on a missing key and the catch then drops the rest of the
                            // reply.
                            if (json.getString("resposta").equals("OK")) {
                                // Mensagem recebida
                                id_quem_msg = json.getString("id_quem_msg");
                                msg = json.getString("msg");
                                data_hora = json.getString("data_hora");
                                // Messages are queued only while the player is waiting for the
                                // opponent; msg still keeps the last one for the display step
                                // after the loop.
                                if (((JogarOnlineActivity) myview).waitforturn)
                                    ((JogarOnlineActivity) myview).ListaMensagens.add(msg);
                            } else if (json.getString("resposta").equals("TJ")) {
                                // É para reiniciar o contador de tempo de jogo
                                quem_joga = json.getString("quem_joga");
                                // Both keys must be present in a TJ entry, or getString throws and
                                // the remaining entries are dropped.
                                jogador1_saiu = json.getString("jogador1_saiu");
                                jogador2_saiu = json.getString("jogador2_saiu");

                                if (((JogarOnlineActivity) myview).waitforturn) {
                                    // The new remaining time is the stored
                                    // FieldtimeLeftInMilliseconds minus timejogo, so 30000 and
                                    // 4000 give 26000.
                                    long aux1 = Long.valueOf(((JogarOnlineActivity) myview).FieldtimeLeftInMilliseconds);
                                    long aux2 = Long.valueOf(json.getString("timejogo"));
                                    // ajusta o tempo de jogo de um jogador conforme o jogador ficar inativo
                                    long NovoTempoMilissegundos = aux1 - aux2;
                                    long HoraAtual = ((JogarOnlineActivity) myview).timeLeftInMilliseconds;
                                    long tempofinal = Long.valueOf(json.getString("timejogo"));

                                    // The threshold is inclusive: a timejogo of 5 calls
                                    // updatePointsText, 6 does not.
                                    if (tempofinal <= 5) {
                                        // terminou o tempo de jogo do jogador
                                        // adiciona um ponto desse jogador para o outro
                                        ((JogarOnlineActivity) myview).updatePointsText();
                                    }

                                    // The timer is adjusted only for the player whose turn the
                                    // server reports and only when the value differs from the
                                    // running timeLeftInMilliseconds, so 26000 against 27000
                                    // resets it to 26000.
                                    if ((quem_joga.equals(((JogarOnlineActivity) myview).GetIdQuemJoga())) && (NovoTempoMilissegundos != HoraAtual)) {
                                        ((JogarOnlineActivity) myview).adjustTimer(NovoTempoMilissegundos);
                                    }
                                }
                            }
                        }

                        // Situação da tela:
                        // Estou aguadando o oponente jogar ainda, então:
                        // Tem que atualizar a mensagem na tela
                        if (((JogarOnlineActivity) myview).waitforturn) {
                            // exibidor de mensagens existe, ou seja
                            // a mensagem ficará aarecendo na tela do jogo
                            if (((JogarOnlineActivity) myview).textViewmsgshow != null) {
                                // Confirar se realmento recebeu alguma mensagem de texto
                                if (!msg.equals("")) {
                                    // Only the last message of the reply is appended, after a
                                    // newline, to what the text view already shows, and the alert
                                    // sound plays once.
                                    String msgold = ((JogarOnlineActivity) myview).textViewmsgshow.getText().toString();
                                    ((JogarOnlineActivity) myview).textViewmsgshow.setText(msgold + "\n" + msg);
                                    ((JogarOnlineActivity) myview).myapp.BeepMsg(); // Play som de aviso
                                }
                            } else if (((JogarOnlineActivity) myview).buttonmsg2 != null) {
                                // Without the text view, the message button turns red and the text
                                // appears in a long toast instead.
                                if (!msg.equals("")) {
                                    // A tela não tem ainda o exibidor de texto, coloca na imagem do botão da mensagem a imagem de nova mensagem
                                    ((JogarOnlineActivity) myview).buttonmsg2.setBackgroundResource(R.drawable.ic_coment_right_red);
                                    ((JogarOnlineActivity) myview).myapp.BeepMsg(); // Play som de aviso
                                    // mostra o texto da mensagem por um toast
                                    Toast toast = Toast.makeText(mycontext.getApplicationContext(), msg, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (mytipo == "LMA") { // Seleciona a lista de mensagem no jogar com amigo online
            // Same flow as LM for JogarcomAmigoOnlineActivity, except that a TJ entry needs only
            // quem_joga and timejogo.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    // Pega o tamanho do array de resposta
                    int NumeroMsg = jsonarray.length();
                    if (NumeroMsg > 0) {
                        // Vai fazer a gravação das mensagens na lista
                        for (int i = 0; i < NumeroMsg; i++) {
                            json = jsonarray.getJSONObject(i);
                            if (json.getString("resposta").equals("OK")) {
                                // Mensagem recebida
                                id_quem_msg = json.getString("id_quem_msg");
                                msg = json.getString("msg");
                                data_hora = json.getString("data_hora");
                                if (((JogarcomAmigoOnlineActivity) myview).waitforturn)
                                    ((JogarcomAmigoOnlineActivity) myview).ListaMensagens.add(msg);
                            } else if (json.getString("resposta").equals("TJ")) {
                                // É para reiniciar o contador de tempo de jogo
                                quem_joga = json.getString("quem_joga");
                                if (((JogarcomAmigoOnlineActivity) myview).waitforturn) {
                                    // Worked the same way as in LM: 30000 stored and a timejogo of
                                    // 4000 give 26000.
                                    long aux1 = Long.valueOf(((JogarcomAmigoOnlineActivity) myview).FieldtimeLeftInMilliseconds);
                                    long aux2 = Long.valueOf(json.getString("timejogo"));
                                    // ajusta o tempo de jogo de um jogador conforme o jogador ficar inativo
                                    long NovoTempoMilissegundos = aux1 - aux2;
                                    long HoraAtual = ((JogarcomAmigoOnlineActivity) myview).timeLeftInMilliseconds;
                                    long tempofinal = Long.valueOf(json.getString("timejogo"));

                                    if (tempofinal <= 5) {
                                        // terminou o tempo de jogo do jogador
                                        // adiciona um ponto desse jogador para o outro
                                        ((JogarcomAmigoOnlineActivity) myview).updatePointsText();
                                    }

                                    if ((quem_joga.equals(((JogarcomAmigoOnlineActivity) myview).GetIdQuemJoga())) && (NovoTempoMilissegundos != HoraAtual)) {
                                        ((JogarcomAmigoOnlineActivity) myview).adjustTimer(NovoTempoMilissegundos);
                                    }
                                }
                            }
                        }

                        // Situação da tela:
                        // Estou aguadando o oponente jogar ainda, então:
                        // Tem que atualizar a mensagem na tela
                        if (((JogarcomAmigoOnlineActivity) myview).waitforturn) {
                            // exibidor de mensagens existe, ou seja
                            // a mensagem ficará aarecendo na tela do jogo
                            if (((JogarcomAmigoOnlineActivity) myview).textViewmsgshow != null) {
                                // Confirar se realmento recebeu alguma mensagem de texto
                                if (!msg.equals("")) {
                                    String msgold = ((JogarcomAmigoOnlineActivity) myview).textViewmsgshow.getText().toString();
                                    ((JogarcomAmigoOnlineActivity) myview).textViewmsgshow.setText(msgold + "\n" + msg);
                                    ((JogarcomAmigoOnlineActivity) myview).myapp.BeepMsg(); // Play som de aviso
                                }
                            } else if (((JogarcomAmigoOnlineActivity) myview).buttonmsg2 != null) {
                                // A tela não tem ainda o exibidor de texto, coloca na imagem do botão da mensagem a imagem de nova mensagem
                                if (!msg.equals("")) {
                                    ((JogarcomAmigoOnlineActivity) myview).buttonmsg2.setBackgroundResource(R.drawable.ic_coment_right_red);
                                    ((JogarcomAmigoOnlineActivity) myview).myapp.BeepMsg(); // Play som de aviso
                                    // mostra o texto da mensagem por um toast
                                    Toast toast = Toast.makeText(mycontext.getApplicationContext(), msg, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (mytipo == "APO") { // Atualiza a pontuação dos jogadores no jogar associado com o amigo
            // APO updates the friend-game score board from the first object; all six keys must be
            // present, and the screen needs both username views and both point views.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resultado").equals("OK")) {
                        // Pegar a informação dos jogadores (nome e pontos e salvar
                        String jogador1_pontos = json.getString("jogador1_pontos");
                        String jogador2_pontos = json.getString("jogador2_pontos");
                        String pontos_iduser1 = json.getString("pontos_iduser1");
                        String pontos_iduser2 = json.getString("pontos_iduser2");
                        String nome_user1 = json.getString("nome_user1");
                        String nome_user2 = json.getString("nome_user2");

                        // Atualiza a informação dos jogadores
                        TextView textViewUsername1 = myview.findViewById(R.id.textViewUsername1);
                        TextView textViewUsername2 = myview.findViewById(R.id.textViewUsername2);

                        TextView textViewPlayer1 = myview.findViewById(R.id.text_view_p1);
                        TextView textViewPlayer2 = myview.findViewById(R.id.text_view_p2);

                        // Views are filled from the local player's side: the static flag says
                        // whether this device holds player 1, and FieldPontos keeps the local
                        // player's total.
                        if (JogarcomAmigoOnlineActivity.eh_id_jogador1_AmigoOnline) {
                            // Jogador 1 é o conectado no celular
                            textViewPlayer1.setText(jogador1_pontos);
                            textViewPlayer2.setText(jogador2_pontos);
                            SavePref("FieldPontos", pontos_iduser1);

                            String aux_points = "";
                            // Pads the star so totals line up: "7" gives "✩   7", "42" gives "✩
                            // 42", and three or more digits, such as "150", give "✩ 150".
                            if (pontos_iduser1.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser1.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }

                            // The label is name [ star padding points ], so a name X with 7 points
                            // becomes "X [ ✩   7 ]".
                            String texto_label = nome_user1 + " [ " + aux_points + pontos_iduser1 + " ]";
                            textViewUsername1.setText(texto_label);

                            aux_points = "";
                            if (pontos_iduser2.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser2.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }

                            texto_label = nome_user2 + " [ " + aux_points + pontos_iduser2 + " ]";
                            textViewUsername2.setText(texto_label);

                        } else {
                            // Jogador 2 é o conectado no celular
                            textViewPlayer1.setText(jogador2_pontos);
                            textViewPlayer2.setText(jogador1_pontos);
                            // On this device as player 2, server user 2 goes in the left views,
                            // user 1 in the right, and the saved total is pontos_iduser2.
                            SavePref("FieldPontos", pontos_iduser2);

                            String aux_points = "";
                            if (pontos_iduser2.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser2.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }

                            String texto_label = nome_user2 + " [ " + aux_points + pontos_iduser2 + " ]";
                            // The left username view always shows the local player, so in this
                            // branch it gets user 2.
                            textViewUsername1.setText(texto_label);

                            aux_points = "";
                            if (pontos_iduser1.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser1.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }
                            texto_label = nome_user1 + " [ " + aux_points + pontos_iduser1 + " ]";
                            textViewUsername2.setText(texto_label);

                            // The opponent's total is also copied to the activity's statics;
                            // Integer.valueOf throws on a non-numeric value, and the catch then
                            // leaves the labels already set.
                            JogarcomAmigoOnlineActivity.FieldPontosJogador2AmigoOnline = pontos_iduser1;
                            JogarcomAmigoOnlineActivity.player2TotalPointsAmigoOnline = Integer.valueOf(JogarcomAmigoOnlineActivity.FieldPontosJogador2AmigoOnline);
                        }

                    } else if (json.getString("resultado").equals("ERRO")) {
                        // ERRO AO ATUALIZAR A PONTUAÇÃO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_nao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        } else if (mytipo == "AP") { // Atualiza a pontuação dos jogadores no jogar online anônimo
            // AP mirrors APO for JogarOnlineActivity, whose point views are static fields rather
            // than looked up in myview.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resultado").equals("OK")) {
                        // Pegar a informação dos jogadores (nome e pontos e salvar
                        String jogador1_pontos = json.getString("jogador1_pontos");
                        String jogador2_pontos = json.getString("jogador2_pontos");
                        String pontos_iduser1 = json.getString("pontos_iduser1");
                        String pontos_iduser2 = json.getString("pontos_iduser2");
                        String nome_user1 = json.getString("nome_user1");
                        String nome_user2 = json.getString("nome_user2");

                        // Atualiza a informação dos jogadores
                        TextView textViewUsername1 = myview.findViewById(R.id.textViewUsername1);
                        TextView textViewUsername2 = myview.findViewById(R.id.textViewUsername2);

                        // These are written before the side check and then rewritten by whichever
                        // branch runs.
                        JogarOnlineActivity.textViewPlayer1.setText(jogador1_pontos);
                        JogarOnlineActivity.textViewPlayer2.setText(jogador2_pontos);

                        if (JogarOnlineActivity.eh_id_jogador1) {
                            // Jogador 1 é o conectado no celular
                            JogarOnlineActivity.textViewPlayer1.setText(jogador1_pontos);
                            JogarOnlineActivity.textViewPlayer2.setText(jogador2_pontos);
                            SavePref("FieldPontos", pontos_iduser1);
                            String aux_points = "";

                            if (pontos_iduser1.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser1.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }

                            String texto_label = nome_user1 + " [ " + aux_points + pontos_iduser1 + " ]";
                            textViewUsername1.setText(texto_label);

                            aux_points = "";
                            if (pontos_iduser2.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser2.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }
                            texto_label = nome_user2 + " [ " + aux_points + pontos_iduser2 + " ]";
                            textViewUsername2.setText(texto_label);

                        } else {
                            // Jogador 2 é o conectado no celular
                            JogarOnlineActivity.textViewPlayer1.setText(jogador2_pontos);
                            JogarOnlineActivity.textViewPlayer2.setText(jogador1_pontos);
                            SavePref("FieldPontos", pontos_iduser2);

                            String aux_points = "";

                            if (pontos_iduser2.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser2.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }

                            String texto_label = nome_user2 + " [ " + aux_points + pontos_iduser2 + " ]";
                            textViewUsername1.setText(texto_label);

                            aux_points = "";
                            if (pontos_iduser1.length() == 1) {
                                aux_points = "✩   ";
                            } else if (pontos_iduser1.length() == 2) {
                                aux_points = "✩  ";
                            } else {
                                aux_points = "✩ ";
                            }
                            texto_label = nome_user1 + " [ " + aux_points + pontos_iduser1 + " ]";
                            textViewUsername2.setText(texto_label);

                            // As in APO, only the player-2 path updates the opponent statics.
                            JogarOnlineActivity.FieldPontosJogador2 = pontos_iduser1;
                            JogarOnlineActivity.player2TotalPoints = Integer.valueOf(JogarOnlineActivity.FieldPontosJogador2);
                        }

                    } else if (json.getString("resultado").equals("ERRO")) {
                        // ERRO AO ATUALIZAR A PONTUAÇÃO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_nao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        } else if (mytipo == "APL") { // Atualiza a pontuação do jogador ao ganhar de um jogador on line
            // APL saves the returned pontos as FieldPontos and shows a toast; pontos and username
            // must both be present, or the catch drops the reply.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resultado").equals("OK")) {
                        // Pegar a informação dos jogadores (nome e pontos e salvar
                        String pontos = json.getString("pontos");
                        String username = json.getString("username");

                        SavePref("FieldPontos", pontos);

                        // Ponto atualizado recebeu ponto por estar jogando ON LINE
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();

                    } else if (json.getString("resultado").equals("ERRO")) {
                        // ERRO AO ATUALIZAR A PONTUAÇÃO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_nao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        } else if (mytipo == "APV") { // Atualiza a pontuação do jogador ao ganhar de um jogador voltando do jogar on line
            // Same handling as APL, with the same keys, preference and toasts.
            if (result != "") {
                try {
                    jsonarray = new JSONArray(result);
                    json = jsonarray.getJSONObject(0);
                    if (json.getString("resultado").equals("OK")) {
                        // Pegar a informação dos jogadores (nome e pontos e salvar
                        String pontos = json.getString("pontos");
                        String username = json.getString("username");

                        SavePref("FieldPontos", pontos);

                        // Ponto atualizado recebeu ponto por estar jogando ON LINE
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();

                    } else if (json.getString("resultado").equals("ERRO")) {
                        // ERRO AO ATUALIZAR A PONTUAÇÃO
                        Toast toast = Toast.makeText(mycontext.getApplicationContext(), R.string.pontuacao_nao_atualizada, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                }
            }
        }

        // Close the dialog box as data is loaded
        if (mytipo.equals("APO")
                || mytipo.equals("APL")
                || mytipo.equals("APV")
                || mytipo.equals("AP")
                || mytipo.equals("LM")
                || mytipo.equals("LMA")
                || mytipo.equals("EMJA")
                || mytipo.equals("EMJ")) {
            // não faz nada
        } else {
            // Only non-silent types reach this, and onPreExecute built the dialog for each of
            // them; the check keeps silent types away from the null field.
            progressDialog.dismiss();
        }
    }

    // Gives us the content size from the X-Size header
    public int getXSize(HttpURLConnection conn) {
        // A non-200 status, a missing header (parseInt of null throws) or a non-numeric value all
        // give -1, and a status that cannot be read, such as after a failed connect, is caught the
        // same way.
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return -1;
            return Integer.parseInt(conn.getHeaderField("X-Size"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the last stored result, which stays null until doInBackground or a caller sets it.
     */
    public String getResultado() {
        return resultado;
    }

    /**
     * Lets a caller seed the result before execute, which AG returns unchanged; doInBackground
     * uses it for every outcome.
     */
    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    /**
     * Uses the Wi-Fi manager's current connection and formats its int address in dotted form; any
     * exception, including one from a null context, gives the empty string.
     */
    public String getEnderecoIP(){
        try {
            WifiManager WifiMgr = (WifiManager)mycontext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = WifiMgr.getConnectionInfo();
            int ipAddress = connectionInfo.getIpAddress();
            return Formatter.formatIpAddress(ipAddress);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Writes into the private Settings file; apply updates the in-memory values at once and saves
     * to disk in the background, so GetPref sees the new value right away.
     */
    public void SavePref(String pref, String value) {
        // Armazena as preferencias
        SharedPreferences sharedPref = mycontext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(pref, value);
        editor.apply();
    }

    /**
     * Gives the empty string for a key never saved, which the PP branch tests before restoring a
     * selection.
     */
    public String GetPref(String pref) {
        SharedPreferences sharedPref = mycontext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return sharedPref.getString(pref, "");
    }

    // Consulta na hora, sem diálogo de progresso (um tipo silencioso): a resposta em JSON, vazia quando falha
    public static JSONArray Consultar(String url) {
        // Calls doInBackground directly on the calling thread, so it blocks until the reply is
        // read; LM is used because it publishes no progress and the null context and view are
        // never touched there. Anything that makes the parse fail, such as an error message or an
        // empty result, gives an empty array.
        try {
            return new JSONArray(new DownloadDados(null, null, "LM").doInBackground(url));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // Texto para um parâmetro da URL
    public static String Codificar(String texto) {
        // Encodes as UTF-8 form data, so "São Paulo" becomes "S%C3%A3o+Paulo"; the empty string
        // comes back only if encoding throws.
        try {
            return URLEncoder.encode(texto, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
