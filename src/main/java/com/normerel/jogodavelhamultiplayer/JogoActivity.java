package com.normerel.jogodavelhamultiplayer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.normerel.jogodavelhamultiplayer.fotoeditor.FotoEditorActivity;

// Regras, tabuleiro, peças, cores, tempo e som comuns às quatro telas de jogo.
// Sem outra regra, é o jogo de dois jogadores no mesmo celular, o jogador 1 começa cada rodada.
public abstract class JogoActivity extends AppCompatActivity {

    // As oito linhas de três casas que ganham a rodada
    static final int[][] LINHAS = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    public MyApplication myapp;
    public String FieldtimeLeftInMilliseconds; // segundos por jogada, como o painel os envia
    public long timeLeftInMilliseconds;        // segundos que restam à jogada
    protected int[] casas = new int[9];        // 0 livre, 1 jogador 1, 2 jogador 2
    protected int vez = 1;
    protected int player1Points, player2Points;
    protected TextView[] botoes = new TextView[9];
    protected ImageView fotoJogador1;
    protected String nomeJogador1, nomeJogador2, pecajogador1, pecajogador2;

    private final Handler relogio = new Handler(Looper.getMainLooper());
    private final Runnable contarSegundo = new Runnable() {
        public void run() {
            // One tick is one second.
            adjustTimer(timeLeftInMilliseconds - 1);
            if (timeLeftInMilliseconds <= 0) {
                // Overrides must restart the time, or this fires on every later tick. The base
                // restarts it in FimDeRodada.
                TempoEsgotado();
            }
            // Ticks go on across rounds until onDestroy removes them.
            relogio.postDelayed(this, 1000);
        }
    };

    // TIPO_OPERACAO com que a foto do jogador 1 abre o editor
    protected abstract String TipoFoto();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jogo);
        myapp = new MyApplication(this);
        getSupportActionBar().hide();
        MyApplication.AjustarTema(this, R.id.jogoLayout);

        Bundle extras = getIntent().getExtras();
        nomeJogador1 = extras.getString("FieldUserName");
        FieldtimeLeftInMilliseconds = extras.getString("FieldtimeLeftInMilliseconds");
        pecajogador1 = extras.getString("pecajogador1");
        pecajogador2 = extras.getString("pecajogador2");
        ((TextView) findViewById(R.id.textViewUsername1)).setText(nomeJogador1);

        // As linhas do tabuleiro e as peças na cor das peças, as casas na cor do tabuleiro
        int corTabuleiro = Cor(SplashActivity.Fieldcordefundodotabuleiro, Color.WHITE);
        int corPecas = Cor(SplashActivity.Fieldcordaspecasdotabuleiro, Color.BLACK);
        LinearLayout tabuleiro = findViewById(R.id.tabuleiro);
        tabuleiro.setBackgroundColor(corPecas);
        for (int i = 0; i < 9; i++) {
            // A final copy gives each listener its own square.
            final int casa = i;
            // The layout must hold three rows of three TextViews. i / 3 is the row and i % 3 the
            // column, so square 5 is row 1, column 2.
            botoes[i] = (TextView) ((ViewGroup) tabuleiro.getChildAt(i / 3)).getChildAt(i % 3);
            botoes[i].setBackgroundColor(corTabuleiro);
            botoes[i].setTextColor(corPecas);
            botoes[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Jogar(casa);
                }
            });
        }

        fotoJogador1 = findViewById(R.id.imageViewPlayer1);
        // MainActivity must have run first to set imagemPerfil.
        fotoJogador1.setImageDrawable(MainActivity.imagemPerfil.getDrawable());
        fotoJogador1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), FotoEditorActivity.class);
                intent.putExtra("TIPO_OPERACAO", TipoFoto());
                startActivity(intent);
            }
        });

        updatePointsText();
        ReiniciarTempo();
        relogio.postDelayed(contarSegundo, 1000);
    }

    @Override
    protected void onDestroy() {
        relogio.removeCallbacks(contarSegundo);
        super.onDestroy();
    }

    private static int Cor(String cor, int padrao) {
        // "" means not configured. Any other value must be a color parseColor accepts.
        return cor.equals("") ? padrao : Color.parseColor(cor);
    }

    protected void NomeJogador2(String nome) {
        nomeJogador2 = nome;
        ((TextView) findViewById(R.id.textViewUsername2)).setText(nome);
    }

    // Clique numa casa: o jogador da vez joga nela se estiver livre
    protected void Jogar(int casa) {
        if (casas[casa] == 0) {
            Marcar(casa, vez);
            FimDeJogada();
        }
    }

    protected void Marcar(int casa, int jogador) {
        casas[casa] = jogador;
        Desenhar();
    }

    protected void Desenhar() {
        for (int i = 0; i < 9; i++) {
            botoes[i].setText(casas[i] == 1 ? pecajogador1 : casas[i] == 2 ? pecajogador2 : "");
        }
        if (SplashActivity.FieldSom.equals("S")) {
            myapp.BeepMsg();
        }
    }

    // Depois de cada jogada: vitória ou velha fecham a rodada, senão passa a vez
    protected void FimDeJogada() {
        int vencedor = Vencedor(casas);
        if (vencedor != 0 || Cheio(casas)) {
            FimDeRodada(vencedor);
        } else {
            // 3 - vez swaps 1 and 2.
            vez = 3 - vez;
            ReiniciarTempo();
        }
    }

    // Ponto ao vencedor (0: empate) e nova rodada com o tabuleiro limpo
    protected void FimDeRodada(int vencedor) {
        if (vencedor == 1) player1Points++;
        if (vencedor == 2) player2Points++;
        MostrarResultado(vencedor);
        updatePointsText();
        casas = new int[9];
        Desenhar();
        // Player 1 always opens a new round.
        vez = 1;
        ReiniciarTempo();
    }

    protected void MostrarResultado(int vencedor) {
        String texto = vencedor == 0 ? getString(R.string.empate) : getString(R.string.vitoria, vencedor == 1 ? nomeJogador1 : nomeJogador2);
        Toast.makeText(this, texto, Toast.LENGTH_SHORT).show();
    }

    // Acabou o tempo: o jogador da vez perde a rodada
    protected void TempoEsgotado() {
        // 3 - vez is the other player. A timeout on vez 2 gives player 1 the point.
        FimDeRodada(3 - vez);
    }

    public void updatePointsText() {
        ((TextView) findViewById(R.id.text_view_p1)).setText(String.valueOf(player1Points));
        ((TextView) findViewById(R.id.text_view_p2)).setText(String.valueOf(player2Points));
    }

    public void adjustTimer(long segundos) {
        timeLeftInMilliseconds = segundos;
        ((TextView) findViewById(R.id.textViewTempo)).setText(String.valueOf(segundos));
    }

    protected void ReiniciarTempo() {
        // The setting must be a whole number of seconds, or parseLong throws
        // NumberFormatException.
        adjustTimer(Long.parseLong(FieldtimeLeftInMilliseconds));
    }

    // O jogador (1 ou 2) com três em linha, 0 quando não há
    static int Vencedor(int[] c) {
        for (int[] linha : LINHAS) {
            // The nonzero check keeps three empty squares from counting. If several lines are
            // full, the first in LINHAS wins.
            if (c[linha[0]] != 0 && c[linha[0]] == c[linha[1]] && c[linha[1]] == c[linha[2]]) {
                return c[linha[0]];
            }
        }
        return 0;
    }

    static boolean Cheio(int[] c) {
        for (int casa : c) {
            if (casa == 0) return false;
        }
        return true;
    }
}
