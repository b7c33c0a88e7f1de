/*
 * Online match screen built on JogoActivity. onCreate joins a game with a blocking request, keeps
 * the game and room ids, draws the returned state and starts a one-second poll. Each poll passes
 * the same kind of state object to MostrarJogo, which rebuilds the board from this user's side,
 * tracks whose turn it is and detects the opponent leaving. A move goes to the server first and is
 * drawn only after the server accepts it. Points, messages and the leave notice go through
 * DownloadDados under type strings that the friend subclass replaces.
 */
package com.normerel.jogodavelhamultiplayer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Jogar online contra outro jogador que espera, pelo servidor do jogo. Na tela, o jogador 1 é
// sempre o usuário deste celular; no servidor, o jogador 1 ("X" no tabuleiro) é quem abriu o jogo.
public class JogarOnlineActivity extends JogoActivity {

    /**
     * Base address for every request of this screen and of the friend subclass; each request
     * appends a script name and its query string.
     */
    static final String SERVIDOR = "http://www.tictac-server.example/jogodavelha/";

    public static TextView textViewPlayer1;
    public static TextView textViewPlayer2;
    public static boolean eh_id_jogador1;
    public static String FieldPontosJogador2 = "";
    public static int player2TotalPoints;
    public static ImageView imageViewPlayer1;

    /**
     * True while an opponent is present and quem_joga is not this user. It blocks Jogar, and while
     * it holds, each poll also fetches the message list.
     */
    public boolean waitforturn = false;
    /**
     * Joined with line breaks into the dialog text each time AbrirMensagens opens.
     */
    public List<String> ListaMensagens = new ArrayList<String>();
    public TextView textViewmsgshow;
    public Button buttonmsg2;

    // Os tipos do DownloadDados desta tela; a tela do jogo com amigo usa os seus
    protected String tipoMensagens = "LM", tipoPontos = "AP", tipoSaida = "APL";
    /**
     * idjogo stays "" until entrar_jogo.php answers, and onDestroy relies on that to skip
     * sair_jogo.php. quem_joga holds the id of the user whose turn it is. adversario is "" until a
     * second player joins.
     */
    protected String FieldIdUser, idjogo = "", idsala = "", quem_joga = "", adversario = "";
    /**
     * Set once the opponent is seen leaving. It ends the polling loop and blocks further moves and
     * point requests.
     */
    private boolean terminou = false;

    private final Handler consulta = new Handler(Looper.getMainLooper());
    /**
     * The runnable reposts itself after each update until terminou is true; onDestroy removes any
     * pending post.
     */
    private final Runnable atualizar = new Runnable() {
        public void run() {
            AtualizarJogo();
            if (!terminou) consulta.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageViewPlayer1 = fotoJogador1;
        textViewPlayer1 = findViewById(R.id.text_view_p1);
        textViewPlayer2 = findViewById(R.id.text_view_p2);
        // The intent must carry extras, since getExtras() returns null otherwise and this line
        // would throw.
        FieldIdUser = getIntent().getExtras().getString("FieldIdUser");
        findViewById(R.id.layoutOnline).setVisibility(View.VISIBLE);

        buttonmsg2 = findViewById(R.id.buttonmsg2);
        buttonmsg2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AbrirMensagens();
            }
        });

        findViewById(R.id.buttonenviaremail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EnviarEmail(((EditText) findViewById(R.id.editTextemail)).getText().toString());
            }
        });

        try {
            // The first object of the reply carries the ids and the full state. Polling starts
            // only if parsing succeeds, so a JSONException leaves the screen without polling and
            // shows the connection warning.
            JSONObject jogo = DownloadDados.Consultar(SERVIDOR + "entrar_jogo.php?iduser=" + FieldIdUser + Sala()).getJSONObject(0);
            idjogo = jogo.getString("idjogo");
            idsala = jogo.getString("idsala");
            MostrarJogo(jogo);
            consulta.postDelayed(atualizar, 1000);
        } catch (JSONException e) {
            myapp.doShow(getString(R.string.verifique_internet));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback first keeps a pending poll from running against a game this user
        // is leaving.
        consulta.removeCallbacks(atualizar);
        if (!idjogo.equals("")) {
            DownloadDados.Consultar(SERVIDOR + "sair_jogo.php?idjogo=" + idjogo + "&iduser=" + FieldIdUser);
        }
        super.onDestroy();
    }

    @Override
    protected String TipoFoto() {
        return "FOTO_JOGARONLINE";
    }

    // Parâmetro da sala em entrar_jogo.php: sem sala, o servidor junta com quem espera
    protected String Sala() {
        // Here the room parameter is empty. JogarcomAmigoOnlineActivity returns "&idsala=..."
        // instead.
        return "";
    }

    protected void DefinirJogador1(boolean jogador1) {
        eh_id_jogador1 = jogador1;
    }

    protected void EnviarEmail(String email) {
        new DownloadDados(this, this, "EMJ").execute(SERVIDOR + "envia_desafio.php?iduser=" + FieldIdUser + "&email=" + DownloadDados.Codificar(email));
    }

    public String GetIdQuemJoga() {
        return quem_joga;
    }

    // O estado do jogo no servidor (entrar_jogo.php e estado_jogo.php dão o mesmo objeto)
    protected void MostrarJogo(JSONObject jogo) throws JSONException {
        // Comparing iduser1 with this user decides whether this phone holds 'X', and which suffix,
        // "1" or "2", marks its own fields in the object.
        boolean jogador1 = jogo.getString("iduser1").equals(FieldIdUser);
        DefinirJogador1(jogador1);
        String eu = jogador1 ? "1" : "2", outro = jogador1 ? "2" : "1";
        adversario = jogo.getString("iduser" + outro);

        ((TextView) findViewById(R.id.textViewUsername1)).setText(Rotulo(jogo.getString("nome_user" + eu), jogo.getString("pontos_iduser" + eu)));
        // An empty adversario means no second player yet, so the second name shows the waiting
        // text instead of a label.
        NomeJogador2(adversario.equals("") ? getString(R.string.aguardando_adversario) : Rotulo(jogo.getString("nome_user" + outro), jogo.getString("pontos_iduser" + outro)));
        player1Points = jogo.getInt("jogador" + eu + "_pontos");
        player2Points = jogo.getInt("jogador" + outro + "_pontos");
        updatePointsText();

        String tabuleiro = jogo.getString("tabuleiro");
        char minhaPeca = jogador1 ? 'X' : 'O';
        int[] novas = new int[9];
        for (int i = 0; i < 9; i++) {
            // Example: if this user is 'O', the board "X-O------" becomes {2,0,1,0,...}. The own
            // piece maps to 1, the other to 2 and '-' to 0. The string needs at least nine
            // characters.
            novas[i] = tabuleiro.charAt(i) == '-' ? 0 : tabuleiro.charAt(i) == minhaPeca ? 1 : 2;
        }
        // Redraws only on change, because Desenhar also beeps when sound is on and this code runs
        // every second.
        if (!Arrays.equals(novas, casas)) {
            casas = novas;
            Desenhar();
        }

        // The turn timer restarts only when the server reports a new turn owner, not on every
        // poll.
        if (!jogo.getString("quem_joga").equals(quem_joga)) {
            quem_joga = jogo.getString("quem_joga");
            ReiniciarTempo();
        }
        // Until an opponent joins, this stays false even though quem_joga may be someone else.
        waitforturn = !adversario.equals("") && !quem_joga.equals(FieldIdUser);

        // O adversário saiu com o jogo em andamento: o ponto é de quem ficou
        if (!adversario.equals("") && jogo.getString("jogador" + outro + "_saiu").equals("S") && !terminou) {
            // The flag is set before the request, so later polls that still report the departure
            // do not award the point again.
            terminou = true;
            new DownloadDados(this, this, tipoSaida).execute(SERVIDOR + "atualiza_pontos_user.php?iduser=" + FieldIdUser);
            myapp.doShow(getString(R.string.adversario_saiu));
        }
    }

    private void AtualizarJogo() {
        try {
            // A parse failure is ignored. The previous state stays on screen and the next poll
            // tries again.
            MostrarJogo(DownloadDados.Consultar(SERVIDOR + "estado_jogo.php?idjogo=" + idjogo).getJSONObject(0));
        } catch (JSONException e) {
        }
        // Messages are fetched only while waiting for the opponent's move.
        if (waitforturn && !terminou) {
            new DownloadDados(this, this, tipoMensagens).execute(SERVIDOR + "lista_msg.php?idjogo=" + idjogo + "&iduser=" + FieldIdUser);
        }
    }

    @Override
    protected void Jogar(int casa) {
        // Returns silently if it is not this user's turn, the game has ended, no opponent has
        // joined, the square is taken, or the round is already won.
        if (waitforturn || terminou || adversario.equals("") || casas[casa] != 0 || Vencedor(casas) != 0) return;
        try {
            JSONObject resposta = DownloadDados.Consultar(SERVIDOR + "jogada.php?idjogo=" + idjogo + "&iduser=" + FieldIdUser + "&posicao=" + casa).getJSONObject(0);
            // Any reply other than "OK" leaves the local board untouched.
            if (!resposta.getString("resultado").equals("OK")) return;
            Marcar(casa, 1);
            quem_joga = resposta.getString("quem_joga");
            waitforturn = true;
            ReiniciarTempo();
        } catch (JSONException e) {
            return;
        }
        // O servidor começa a nova rodada: depois de uma vitória, quando este celular dá o ponto
        int vencedor = Vencedor(casas);
        if (vencedor != 0 || Cheio(casas)) MostrarResultado(vencedor);
        if (vencedor == 1) AtualizarPontos();
    }

    // Acabou o tempo: se era a vez do adversário, o ponto é deste jogador
    @Override
    protected void TempoEsgotado() {
        // The point is claimed only when time runs out during the opponent's turn. The timer
        // restarts either way, because no round ends here.
        if (waitforturn && !terminou) AtualizarPontos();
        ReiniciarTempo();
    }

    private void AtualizarPontos() {
        new DownloadDados(this, this, tipoPontos).execute(SERVIDOR + "atualiza_pontos.php?idjogo=" + idjogo + "&iduser=" + FieldIdUser);
    }

    private void AbrirMensagens() {
        buttonmsg2.setBackgroundResource(R.drawable.ic_coment_right);
        final View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_mensagem, null);
        textViewmsgshow = view.findViewById(R.id.textViewmsgshow);
        textViewmsgshow.setText(TextUtils.join("\n", ListaMensagens));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mensagens);
        builder.setView(view);
        builder.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String msg = ((EditText) view.findViewById(R.id.editTextmsg)).getText().toString();
                // A blocking send whose reply is not read. The text is encoded with
                // DownloadDados.Codificar before it goes into the query.
                DownloadDados.Consultar(SERVIDOR + "enviar_msg.php?idjogo=" + idjogo + "&iduser=" + FieldIdUser + "&msg=" + DownloadDados.Codificar(msg));
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // textViewmsgshow is non-null only while the dialog is open.
                textViewmsgshow = null;
            }
        });
        builder.show();
    }

    // "nome [ ✩ pontos ]", com os espaços que o DownloadDados põe
    private static String Rotulo(String nome, String pontos) {
        // Pads the points so they line up: the substring gives two spaces for one digit, one for
        // two and none for three or more. For example, Rotulo(n, "7") gives n + " [ ✩  7 ]".
        // pontos must not be empty, since that would ask for index -1.
        return nome + " [ ✩" + "   ".substring(Math.min(pontos.length(), 3) - 1) + pontos + " ]";
    }
}
