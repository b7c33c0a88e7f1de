// Stand-in for the game's server (hosts www.tictac-server.example, www.jogo-servidor.example and
// www.velha-servidor.example, path /jogodavelha/...): a small HTTP server that keeps users, photos, games,
// rooms and messages in memory and computes every answer from the requests it got. The app's URLs stay as
// written: usarComoProxy() points the JVM's http.proxyHost/http.proxyPort at it, on 127.0.0.1.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServidorJogo {
    private static final String[][] PAISES = {{"Argentina", "AR"}, {"Brasil", "BR"}, {"Chile", "CL"},
            {"Espanha", "ES"}, {"Estados Unidos", "US"}, {"França", "FR"}, {"Portugal", "PT"}};
    private static final int[][] LINHAS = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    public String versao = "2.0";                           // the current version versao.php gives
    public final List<String> acessos = new ArrayList<>();  // the locales ins_acesso.php recorded
    public final List<String> emails = new ArrayList<>();   // support messages, challenges and invitations sent
    private final Map<String, JSONObject> usuarios = new LinkedHashMap<>(); // id -> id_user, nome_user, nome_pais, pontos_user, senha
    private final Map<String, byte[]> fotos = new HashMap<>();
    private final Map<String, Jogo> jogos = new LinkedHashMap<>();
    private final HttpServer http;

    private static class Jogo {
        String idjogo, idsala, iduser1, iduser2 = "", quem_joga, saiu1 = "N", saiu2 = "N";
        char[] tabuleiro = "---------".toCharArray();
        int pontos1, pontos2;
        long inicioVez = System.currentTimeMillis();
        List<String[]> mensagens = new ArrayList<>(); // iduser, msg, data_hora, not yet delivered
    }

    public ServidorJogo() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public ServidorJogo usarComoProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return this;
    }

    public void parar() {
        http.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        String query = troca.getRequestURI().getRawQuery();
        for (String par : query == null ? new String[0] : query.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        byte[] corpo;
        int status = 200;
        try {
            if (caminho.contains("/jogodavelha/imagens/")) {
                corpo = bandeira(nome);
            } else if (nome.equals("get_foto_perfil.php")) {
                corpo = fotos.getOrDefault(p.get("iduser"), new byte[0]);
                status = corpo.length == 0 ? 404 : 200;
            } else {
                corpo = responder(nome, p, troca).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            corpo = new byte[0];
            status = 500;
        }
        troca.getResponseHeaders().set("X-Size", String.valueOf(corpo.length));
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private JSONArray responder(String nome, Map<String, String> p, HttpExchange troca) throws Exception {
        JSONObject r = new JSONObject();
        JSONObject usuario = usuarios.get(p.getOrDefault("iduser", ""));
        Jogo jogo = jogos.get(p.getOrDefault("idjogo", ""));
        switch (nome) {
            case "versao.php":
                r.put("versao", versao).put("salvar_acesso", "S");
                break;
            case "ins_acesso.php":
                acessos.add(p.get("locale"));
                r.put("resultado", "OK");
                break;
            case "paises.php":
                JSONArray paises = new JSONArray();
                for (String[] pais : PAISES) paises.put(new JSONObject().put("nome", pais[0]).put("sigla", pais[1]));
                return paises;
            case "ins_user.php":
                if (usuario == null) {
                    String id = String.valueOf(usuarios.size() + 1);
                    usuario = new JSONObject().put("id_user", id).put("pontos_user", 0).put("senha", "");
                    usuarios.put(id, usuario);
                }
                usuario.put("nome_user", p.get("nome")).put("nome_pais", p.get("pais"));
                r.put("id_user", usuario.getInt("id_user")).put("pontos_user", usuario.getInt("pontos_user"));
                break;
            case "salvar_senha_user.php":
                boolean salva = usuario != null && !p.getOrDefault("senha", "").equals("");
                if (salva) usuario.put("senha", p.get("senha"));
                r.put("total", salva ? 1 : 0);
                break;
            case "import_user.php":
                boolean certa = usuario != null && !usuario.getString("senha").equals("") && usuario.getString("senha").equals(p.get("senha"));
                r.put("id_user", certa ? usuario.getInt("id_user") : 0);
                if (certa) r.put("nome_user", usuario.get("nome_user")).put("nome_pais", usuario.get("nome_pais")).put("pontos_user", usuario.get("pontos_user"));
                break;
            case "update_foto_perfil.php":
                Map<String, byte[]> partes = partes(troca);
                String iduser = new String(partes.get("iduser"), StandardCharsets.UTF_8);
                fotos.put(iduser, partes.get("foto_user"));
                r.put("resultado", "OK").put("iduser", iduser);
                break;
            case "top_vencedores.php":
                List<JSONObject> lista = new ArrayList<>(usuarios.values());
                lista.sort((a, b) -> b.optInt("pontos_user") - a.optInt("pontos_user"));
                JSONArray top = new JSONArray();
                for (JSONObject u : lista) top.put(new JSONObject().put("nome_user", u.get("nome_user")).put("nome_pais", u.get("nome_pais")).put("pontos_user", u.get("pontos_user")));
                return top;
            case "envia_email.php":
                r.put("resultado", guardar(p, "iduser", "email", "msg") ? "OK" : "ERRO");
                break;
            case "envia_desafio.php":
                r.put("resposta", guardar(p, "iduser", "email") ? "OK" : "ERRO");
                break;
            case "envia_convite.php":
                r.put("resposta", guardar(p, "idsala", "email") ? "OK" : "ERRO");
                break;
            case "entrar_jogo.php":
                return new JSONArray().put(estado(entrar(usuario.getString("id_user"), p.get("idsala"))));
            case "estado_jogo.php":
                return new JSONArray().put(estado(jogo));
            case "jogada.php":
                int posicao = Integer.parseInt(p.get("posicao"));
                String quem = p.get("iduser");
                boolean valida = !jogo.iduser2.equals("") && quem.equals(jogo.quem_joga) && jogo.tabuleiro[posicao] == '-' && vencedor(jogo.tabuleiro) == 0;
                if (valida) {
                    jogo.tabuleiro[posicao] = quem.equals(jogo.iduser1) ? 'X' : 'O';
                    passarVez(jogo, outro(jogo, quem));
                }
                r.put("resultado", valida ? "OK" : "ERRO").put("tabuleiro", new String(jogo.tabuleiro)).put("quem_joga", jogo.quem_joga);
                // A draw (a full board, no line) starts the next round at once; a win does when its point is given
                if (valida && vencedor(jogo.tabuleiro) == 0 && new String(jogo.tabuleiro).indexOf('-') < 0) jogo.tabuleiro = "---------".toCharArray();
                break;
            case "enviar_msg.php":
                jogo.mensagens.add(new String[]{p.get("iduser"), p.get("msg"), new java.util.Date().toString()});
                r.put("resultado", "OK");
                break;
            case "lista_msg.php":
                JSONArray resposta = new JSONArray();
                for (Iterator<String[]> it = jogo.mensagens.iterator(); it.hasNext(); ) {
                    String[] m = it.next();
                    if (m[0].equals(p.get("iduser"))) continue;
                    resposta.put(new JSONObject().put("resposta", "OK").put("id_quem_msg", m[0]).put("msg", m[1]).put("data_hora", m[2]));
                    it.remove();
                }
                return resposta.put(new JSONObject().put("resposta", "TJ").put("quem_joga", jogo.quem_joga).put("jogador1_saiu", jogo.saiu1)
                        .put("jogador2_saiu", jogo.saiu2).put("timejogo", (System.currentTimeMillis() - jogo.inicioVez) / 1000));
            case "atualiza_pontos.php":
                // A point to the user in the game and in its total; the next round starts with the player whose turn it is
                if (p.get("iduser").equals(jogo.iduser1)) jogo.pontos1++;
                else jogo.pontos2++;
                usuario.put("pontos_user", usuario.getInt("pontos_user") + 1);
                jogo.tabuleiro = "---------".toCharArray();
                passarVez(jogo, jogo.quem_joga);
                JSONObject e = estado(jogo);
                r.put("resultado", "OK").put("jogador1_pontos", e.get("jogador1_pontos")).put("jogador2_pontos", e.get("jogador2_pontos"))
                        .put("pontos_iduser1", e.get("pontos_iduser1")).put("pontos_iduser2", e.get("pontos_iduser2"))
                        .put("nome_user1", e.get("nome_user1")).put("nome_user2", e.get("nome_user2"));
                break;
            case "atualiza_pontos_user.php":
                usuario.put("pontos_user", usuario.getInt("pontos_user") + 1);
                r.put("resultado", "OK").put("pontos", usuario.get("pontos_user")).put("username", usuario.get("nome_user"));
                break;
            case "sair_jogo.php":
                if (p.get("iduser").equals(jogo.iduser1)) jogo.saiu1 = "S";
                else jogo.saiu2 = "S";
                r.put("resultado", "OK");
                break;
            default:
                throw new IOException("sem o endpoint " + nome);
        }
        return new JSONArray().put(r);
    }

    // No idsala: joins a waiting game outside the rooms, or opens one. An empty idsala: opens a new room.
    // An idsala: joins that room's waiting game, or opens it.
    private Jogo entrar(String iduser, String idsala) {
        for (Jogo jogo : jogos.values()) {
            boolean mesmaSala = idsala == null ? jogo.idsala.equals("") : !idsala.equals("") && idsala.equals(jogo.idsala);
            if (mesmaSala && jogo.iduser2.equals("") && !jogo.iduser1.equals(iduser) && jogo.saiu1.equals("N")) {
                jogo.iduser2 = iduser;
                passarVez(jogo, jogo.iduser1);
                return jogo;
            }
        }
        Jogo jogo = new Jogo();
        jogo.idjogo = String.valueOf(jogos.size() + 1);
        jogo.idsala = idsala == null ? "" : idsala.equals("") ? String.valueOf(100 + jogos.size() + 1) : idsala;
        jogo.iduser1 = jogo.quem_joga = iduser;
        jogos.put(jogo.idjogo, jogo);
        return jogo;
    }

    private JSONObject estado(Jogo jogo) throws Exception {
        JSONObject u1 = usuarios.get(jogo.iduser1), u2 = usuarios.getOrDefault(jogo.iduser2, new JSONObject().put("nome_user", "").put("pontos_user", 0));
        return new JSONObject().put("idjogo", jogo.idjogo).put("idsala", jogo.idsala).put("iduser1", jogo.iduser1).put("iduser2", jogo.iduser2)
                .put("nome_user1", u1.get("nome_user")).put("nome_user2", u2.get("nome_user"))
                .put("pontos_iduser1", u1.get("pontos_user")).put("pontos_iduser2", u2.get("pontos_user"))
                .put("jogador1_pontos", jogo.pontos1).put("jogador2_pontos", jogo.pontos2)
                .put("tabuleiro", new String(jogo.tabuleiro)).put("quem_joga", jogo.quem_joga)
                .put("jogador1_saiu", jogo.saiu1).put("jogador2_saiu", jogo.saiu2);
    }

    private static void passarVez(Jogo jogo, String iduser) {
        jogo.quem_joga = iduser;
        jogo.inicioVez = System.currentTimeMillis();
    }

    private static String outro(Jogo jogo, String iduser) {
        return iduser.equals(jogo.iduser1) ? jogo.iduser2 : jogo.iduser1;
    }

    private static char vencedor(char[] t) {
        for (int[] l : LINHAS) {
            if (t[l[0]] != '-' && t[l[0]] == t[l[1]] && t[l[1]] == t[l[2]]) return t[l[0]];
        }
        return 0;
    }

    // Keeps a message whose fields are all filled in; false when one is empty
    private boolean guardar(Map<String, String> p, String... campos) {
        StringBuilder texto = new StringBuilder();
        for (String campo : campos) {
            if (p.getOrDefault(campo, "").trim().equals("")) return false;
            texto.append(campo).append('=').append(p.get(campo)).append(' ');
        }
        emails.add(texto.toString().trim());
        return true;
    }

    // The fields of a multipart/form-data body, each as its bytes
    private static Map<String, byte[]> partes(HttpExchange troca) throws IOException {
        String tipo = troca.getRequestHeaders().getFirst("Content-Type");
        String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9);
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1); // a char a byte
        Map<String, byte[]> partes = new HashMap<>();
        for (int i = corpo.indexOf(limite), fim; i >= 0 && (fim = corpo.indexOf(limite, i + limite.length())) > 0; i = fim) {
            String parte = corpo.substring(i + limite.length(), fim);
            Matcher nome = Pattern.compile("name=\"([^\"]*)\"").matcher(parte);
            if (nome.find()) partes.put(nome.group(1), parte.substring(parte.indexOf("\r\n\r\n") + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return partes;
    }

    // A placeholder flag: three stripes in colours taken from the code
    private static byte[] bandeira(String arquivo) throws IOException {
        BufferedImage imagem = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        int cor = arquivo.hashCode();
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 20; y++) imagem.setRGB(x, y, x < 10 ? cor : x < 20 ? 0xFFFFFF : ~cor);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(imagem, "png", png);
        return png.toByteArray();
    }
}
