package com.normerel.jogodavelhamultiplayer;

import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Jogar contra o celular (a "velha", jogador 2), no nível das configurações
public class JogarComaVelhaActivity extends JogoActivity {

    public static ImageView imageViewPlayer1JogarcomaVelha;
    private static final Random sorteio = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageViewPlayer1JogarcomaVelha = fotoJogador1;
        NomeJogador2(getString(R.string.velha));
    }

    @Override
    protected String TipoFoto() {
        return "FOTO_JOGARCOMAVELHA";
    }

    @Override
    protected void Jogar(int casa) {
        // A tap on a taken square is ignored, so the device never answers a move that was not
        // made.
        if (casas[casa] != 0) return;
        Marcar(casa, 1);
        FimDeJogada();
        // FimDeRodada sets vez back to 1 when the player's move closed the round. So the device
        // moves only when the round is still open.
        if (vez == 2) {
            Marcar(JogadaVelha(casas, SplashActivity.FieldNivelJogodaVelha), 2);
            FimDeJogada();
        }
    }

    // A casa da velha: "0" (básico) ao acaso, "1" (intermediário) ganha se puder, senão bloqueia,
    // senão ao acaso, "2" (avançado) a melhor jogada, com que nunca perde
    static int JogadaVelha(int[] c, String nivel) {
        if (nivel.equals("2")) {
            // -2 is below any Minimax value (-1 to 1), so the first free square is always taken.
            // On a tie the lowest index wins.
            int melhor = -1, valorMelhor = -2;
            for (int i = 0; i < 9; i++) {
                if (c[i] != 0) continue;
                c[i] = 2;
                int valor = Minimax(c, 1);
                // The trial mark is undone, so the board passed in comes back unchanged.
                c[i] = 0;
                if (valor > valorMelhor) {
                    valorMelhor = valor;
                    melhor = i;
                }
            }
            return melhor;
        }
        if (nivel.equals("1")) {
            // Its own win (2) comes first, then blocking the player's win (1).
            int casa = CasaQueFecha(c, 2);
            if (casa < 0) casa = CasaQueFecha(c, 1);
            if (casa >= 0) return casa;
        }
        // Any other level, including "" when nothing is saved, plays at random. The board is never
        // full here, so the list is never empty.
        List<Integer> livres = new ArrayList<Integer>();
        for (int i = 0; i < 9; i++) {
            if (c[i] == 0) livres.add(i);
        }
        return livres.get(sorteio.nextInt(livres.size()));
    }

    // A casa livre que dá três em linha ao jogador, -1 quando não há
    private static int CasaQueFecha(int[] c, int jogador) {
        for (int i = 0; i < 9; i++) {
            if (c[i] != 0) continue;
            c[i] = jogador;
            boolean fecha = Vencedor(c) == jogador;
            c[i] = 0;
            if (fecha) return i;
        }
        return -1;
    }

    // Valor da posição para a velha, com o jogador dado a jogar: 1 ela vence, 0 empate, -1 perde
    private static int Minimax(int[] c, int jogador) {
        int vencedor = Vencedor(c);
        if (vencedor != 0) return vencedor == 2 ? 1 : -1;
        if (Cheio(c)) return 0;
        // ±2 lies outside -1 to 1, so the first child always replaces it. The velha (2) maximizes
        // and the player (1) minimizes.
        int melhor = jogador == 2 ? -2 : 2;
        for (int i = 0; i < 9; i++) {
            if (c[i] != 0) continue;
            c[i] = jogador;
            int valor = Minimax(c, 3 - jogador);
            c[i] = 0;
            melhor = jogador == 2 ? Math.max(melhor, valor) : Math.min(melhor, valor);
        }
        return melhor;
    }
}
