/*
 * Drives PainelActivity under Robolectric. The tests check that each button and popup-menu item
 * starts its screen, that a password set on export is the one import accepts, and that the share
 * and exit actions behave as expected. Each test opens a panel with Painel("Ana"), then clicks or
 * fires menu items directly. It reads the result from the activity's next started Intent or from
 * the latest dialog's message. Confirmar is the shared step for answering a dialog.
 * MainActivity.FieldIdUser and the "Settings" preferences are state that carries from one step to
 * the next within a test.
 */
package com.normerel.jogodavelhamultiplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.normerel.jogodavelhamultiplayer.fotoeditor.FotoEditorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PainelTest extends Cenario {

    // Preenche o campo do diálogo aberto e toca no seu botão positivo
    private static void Confirmar(int campo, String texto) {
        // getLatestDialog gives the most recently shown dialog, so Confirmar must be called right
        // after the action that opened the dialog it is meant to answer.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // A campo of 0 skips filling any field, as the exit confirmation does with Confirmar(0,
        // null); texto is then not used.
        if (campo != 0) ((EditText) dialogo.findViewById(campo)).setText(texto);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called after the click and before any assertion reads what the positive button set off.
        Esperar();
    }

    @Test
    public void exportarGuardaASenhaQueOImportarAceita() throws Exception {
        PainelActivity painel = Painel("Ana");
        // Saved now because FieldIdUser is static and the second panel's user may replace it; the
        // import steps need Ana's id.
        String idAna = MainActivity.FieldIdUser;
        // Gives Ana one point, which is why the successful import at the end expects the points
        // view to read "1".
        Pedir("atualiza_pontos_user.php?iduser=" + idAna);
        painel.onMenuItemClick(new RoboMenuItem(R.id.item_popup_exportar));
        // "segredo" is the password the last import must repeat to succeed.
        Confirmar(R.id.editTextdialogsenhauserexportacao, "segredo");
        assertEquals(painel.getString(R.string.usuario_exportado), MensagemDoDialogo());

        // Noutro aparelho (sem as preferências), com outro usuário
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().clear().commit();
        // The assertion below checks that this panel shows Bia, not Ana's exported data.
        painel = Painel("Bia");
        assertEquals("Bia", Texto(painel, R.id.textViewnomeuser));

        painel.onMenuItemClick(new RoboMenuItem(R.id.item_popup_importar));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextdialogiduser)).setText(idAna);
        // The id field is filled on the line above because Confirmar fills only the password
        // field; a wrong password must leave Bia on screen.
        Confirmar(R.id.editTextdialogsenhauser, "errada");
        assertEquals(painel.getString(R.string.nao_foi_possivel_importar), MensagemDoDialogo());
        assertEquals("Bia", Texto(painel, R.id.textViewnomeuser));

        painel.onMenuItemClick(new RoboMenuItem(R.id.item_popup_importar));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextdialogiduser)).setText(idAna);
        // Ana's id with the password set at export; the panel must then switch to Ana's name and
        // her one point.
        Confirmar(R.id.editTextdialogsenhauser, "segredo");
        assertEquals(painel.getString(R.string.usuario_importado), MensagemDoDialogo());
        assertEquals("Ana", Texto(painel, R.id.textViewnomeuser));
        assertEquals("1", Texto(painel, R.id.textViewpontos));
    }

    @Test
    public void cadaBotaoEItemDoMenuAbreASuaTela() throws Exception {
        PainelActivity painel = Painel("Ana");
        // botoes and telas are parallel arrays: the button at index i must start the activity at
        // index i, so both must keep the same order and length.
        int[] botoes = {R.id.buttonjogarcomavelha, R.id.buttonjogarcomamigolocal, R.id.buttonjogaronline, R.id.buttonjogarcomamigoonline,
                R.id.buttontopvencedores, R.id.buttonconfiguracoes, R.id.buttonsuporte, R.id.buttonfotoperfil};
        Class<?>[] telas = {JogarComaVelhaActivity.class, JogarcomAmigoLocalActivity.class, JogarOnlineActivity.class, JogarcomAmigoOnlineActivity.class,
                TopVencedoresActivity.class, ConfiguracoesActivity.class, SuporteActivity.class, FotoEditorActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            Clicar(painel, botoes[i]);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            assertEquals(telas[i].getName(), shadowOf(painel).getNextStartedActivity().getComponent().getClassName());
        }

        // With the room id field still empty, the click must show a message instead of starting a
        // screen.
        Clicar(painel, R.id.buttonentrarsala);
        assertEquals(painel.getString(R.string.informe_id_sala_para_entrar), MensagemDoDialogo());
        ((EditText) painel.findViewById(R.id.textViewIdSala)).setText("101");
        Clicar(painel, R.id.buttonentrarsala);
        // Only the extra is checked, under the key "strIdSala", and it must hold the typed text
        // unchanged.
        assertEquals("101", shadowOf(painel).getNextStartedActivity().getStringExtra("strIdSala"));

        // The options button is clicked first; the items are then fired through onMenuItemClick
        // rather than by tapping the popup.
        Clicar(painel, R.id.buttonopcoes);
        painel.onMenuItemClick(new RoboMenuItem(R.id.item_popup_foto));
        assertEquals(FotoEditorActivity.class.getName(), shadowOf(painel).getNextStartedActivity().getComponent().getClassName());
        painel.onMenuItemClick(new RoboMenuItem(R.id.item_popup_username));
        // The username item must finish the panel rather than start a screen.
        assertTrue(painel.isFinishing());
    }

    @Test
    public void compartilharOfereceTextoEImagemESairPerguntaAntes() throws Exception {
        PainelActivity painel = Painel("Ana");
        Clicar(painel, R.id.buttoncompartilhar);
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The order of the options matters: index 0 is text and index 1 is image, so
        // performItemClick at position 0 picks the text share.
        assertEquals(painel.getString(R.string.app_share_option_text), opcoes.getAdapter().getItem(0));
        assertEquals(painel.getString(R.string.app_share_option_image), opcoes.getAdapter().getItem(1));
        opcoes.performItemClick(null, 0, 0);
        Intent texto = shadowOf(painel).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, texto.getAction());
        assertEquals("text/plain", texto.getType());
        // Only the start of EXTRA_TEXT is compared, so anything appended after conheca_o_app goes
        // unchecked.
        assertTrue(texto.getStringExtra(Intent.EXTRA_TEXT).startsWith(painel.getString(R.string.conheca_o_app)));

        Clicar(painel, R.id.buttonsair);
        assertEquals(painel.getString(R.string.confirm_dialog_message), MensagemDoDialogo());
        // No field is filled here; the positive button accepts the exit, so the panel must be
        // finishing.
        Confirmar(0, null);
        assertTrue(painel.isFinishing());
    }
}
