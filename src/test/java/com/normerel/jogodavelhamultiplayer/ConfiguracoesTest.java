/*
 * Checks the settings screen from the panel. It picks each Spinner value by its shown text and
 * sees the background colour change at once. It checks that taking the other player's piece is
 * refused with a dialog while the old piece stays. Finally it reopens the app and the screen and
 * expects every choice shown again.
 */
package com.normerel.jogodavelhamultiplayer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConfiguracoesTest extends Cenario {

    /**
     * Every position whose item equals the text gets selected, so with duplicates the last one
     * wins and with no match the selection stays. Esperar then runs any work the selection queued.
     */
    private static Spinner Escolher(ConfiguracoesActivity tela, int id, String item) {
        Spinner spinner = (Spinner) tela.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        Esperar();
        return spinner;
    }

    @Test
    public void cadaEscolhaEGuardadaEVoltaAoReabrirOAppEATela() throws Exception {
        PainelActivity painel = Painel("Ana");
        Clicar(painel, R.id.buttonconfiguracoes);
        ConfiguracoesActivity tela = Proxima(painel);
        // Before anything is saved, player 1's piece is X.
        assertEquals("X", ((Spinner) tela.findViewById(R.id.spinnerpecajogador1)).getSelectedItem());

        Escolher(tela, R.id.spinnerniveldificuldadevelha, tela.getString(R.string.nivel_avancado));
        Escolher(tela, R.id.spinneraudioentrejogadas, tela.getString(R.string.nivel_audio_nao));
        Escolher(tela, R.id.spinnerpecajogador1, "★");
        Escolher(tela, R.id.spinnertempoentrejogadas, "90");
        Escolher(tela, R.id.spinnercordaspecasdotabuleiro, "#2196F3");
        Escolher(tela, R.id.spinnercorfundotela, "#F44336");
        // The new background is checked on the screen still open, without reopening it.
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) tela.findViewById(R.id.configuracoesconstraintLayout).getBackground()).getColor());

        // A peça do outro jogador não é aceita: a mensagem, e a peça antiga fica
        Spinner peca2 = Escolher(tela, R.id.spinnerpecajogador2, "★");
        assertEquals(tela.getString(R.string.nao_e_permitido_peca_jogador2), MensagemDoDialogo());
        assertEquals("O", peca2.getSelectedItem());
        // O is player 2's piece, so player 1 keeps the star chosen above.
        Spinner peca1 = Escolher(tela, R.id.spinnerpecajogador1, "O");
        assertEquals(tela.getString(R.string.nao_e_permitido_peca_igual), MensagemDoDialogo());
        assertEquals("★", peca1.getSelectedItem());

        // O app e a tela abertos de novo mostram o que foi guardado
        painel = Proxima(Login());
        Clicar(painel, R.id.buttonconfiguracoes);
        tela = Proxima(painel);
        // The two arrays are read in pairs by index, so each value must sit at its Spinner's
        // position. Here the background colour comes before the piece colour, the reverse of the
        // order chosen above.
        String[] esperados = {tela.getString(R.string.nivel_avancado), tela.getString(R.string.nivel_audio_nao), "★", "O", "90", "#F44336", "#2196F3"};
        int[] spinners = {R.id.spinnerniveldificuldadevelha, R.id.spinneraudioentrejogadas, R.id.spinnerpecajogador1, R.id.spinnerpecajogador2,
                R.id.spinnertempoentrejogadas, R.id.spinnercorfundotela, R.id.spinnercordaspecasdotabuleiro};
        for (int i = 0; i < spinners.length; i++) {
            assertEquals(esperados[i], ((Spinner) tela.findViewById(spinners[i])).getSelectedItem());
        }
    }
}
