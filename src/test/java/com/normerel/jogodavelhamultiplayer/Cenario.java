package com.normerel.jogodavelhamultiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import servidor.ServidorJogo;

import static org.robolectric.Shadows.shadowOf;

// Base dos testes e ajudantes do início: o servidor substituto no ar, as AsyncTask do app correm
// quando Esperar() as chama, e o app se abre pelo launcher como no aparelho.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Cenario {
    /**
     * Static so the static helpers can reach it. AtivarTarefas replaces it for each test.
     */
    private static PausedExecutorService tarefas;
    protected ServidorJogo servidor;

    @Before
    public void antes() throws Exception {
        // Each test gets a fresh substitute server, stopped in depois(), so server state never
        // carries over between tests.
        servidor = new ServidorJogo().usarComoProxy();
        AtivarTarefas();
    }

    @After
    public void depois() {
        servidor.parar();
    }

    /**
     * Must run before any screen opens, so the app's AsyncTasks queue on tarefas and run only
     * inside Esperar().
     */
    public static void AtivarTarefas() {
        tarefas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
    }

    // Corre as tarefas em espera e o que elas põem na thread principal, até não sobrar nada
    public static void Esperar() {
        // Tasks post results to the main thread, and those can start new tasks, so looper and
        // executor alternate until runAll() runs nothing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tarefas.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Deixa passar segundos do relógio (os temporizadores das telas) e espera as tarefas
    static void Passar(long segundos) {
        // idleFor advances Robolectric's clock, so delayed posts fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        Esperar();
    }

    // Abre a tela do intent (null: nenhuma) e espera as suas tarefas
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T Abrir(Intent intent) throws Exception {
        if (intent == null) return null;
        // setup() takes the activity through create, start and resume. The class comes from the
        // intent's component, so the intent must be explicit.
        T tela = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Esperar();
        return tela;
    }

    public static Intent Launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static <T extends Activity> T Proxima(Activity tela) throws Exception {
        return Abrir(shadowOf(tela).getNextStartedActivity());
    }

    // Abre o app pelo launcher: a abertura e depois o login
    static MainActivity Login() throws Exception {
        // The launcher activity is the opening screen, and the login is the first screen it
        // starts.
        return Proxima(Abrir(Launcher()));
    }

    // Entra no painel com o nome e o país (posição na lista do servidor) dados
    static PainelActivity Painel(String nome) throws Exception {
        MainActivity login = Login();
        ((EditText) login.findViewById(R.id.editTextnomeuser)).setText(nome);
        ((Spinner) login.findViewById(R.id.spinnerpais)).setSelection(2);
        Clicar(login, R.id.buttonavancar);
        return Proxima(login);
    }

    // Uma preferência salva como o app a salva ("Settings")
    static void Guardar(String chave, String valor) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString(chave, valor).commit();
    }

    static void Clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        Esperar();
    }

    static String Texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static String MensagemDoDialogo() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    // Um pedido direto ao servidor substituto, como o faria o celular de outro jogador
    static JSONObject Pedir(String endpoint) throws Exception {
        // Only the first object of the returned array is kept.
        return DownloadDados.Consultar("http://www.tictac-server.example/jogodavelha/" + endpoint).getJSONObject(0);
    }
}
