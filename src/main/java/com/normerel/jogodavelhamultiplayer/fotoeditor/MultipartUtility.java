/*
 * Writes a multipart/form-data POST body by hand over one HttpURLConnection. The constructor opens
 * the connection and its output stream, addFormField and addFilePart each write one part, and
 * finish writes the closing delimiter, reads the reply and disconnects. Calls must go constructor,
 * then any parts, then finish once, because finish closes the writer and, with it, the stream.
 * Text goes through the PrintWriter in the given charset while JPEG bytes go straight to the raw
 * stream, so the writer is flushed before each switch.
 */
package com.normerel.jogodavelhamultiplayer.fotoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Envia campos e uma imagem (JPEG) por POST multipart/form-data; finish() dá as linhas da resposta
public class MultipartUtility {
    private static final String LINHA = "\r\n";
    /**
     * The boundary differs per instance through the current time in milliseconds and must not
     * occur inside any part's content.
     */
    private final String boundary = "----JogoDaVelha" + System.currentTimeMillis();
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(Context context, String requestURL, String charset) throws Exception {
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream connects, so the method and the Content-Type header have to be set
        // before it.
        outputStream = connection.getOutputStream();
        // Autoflush only acts on println, printf and format, not on append, which is why the part
        // methods call flush themselves.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINHA);
        // Each part is: the boundary line, the disposition header, a blank line, then the value
        // and CRLF.
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINHA).append(LINHA);
        writer.append(value).append(LINHA).flush();
    }

    public void addFilePart(String fieldName, Bitmap bitmap) throws Exception {
        writer.append("--").append(boundary).append(LINHA);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(fieldName).append(".jpg\"").append(LINHA);
        // The flush here puts the part headers on the stream before compress writes the image
        // bytes directly to outputStream.
        writer.append("Content-Type: image/jpeg").append(LINHA).append(LINHA).flush();
        // Quality 100 is the highest JPEG setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        writer.append(LINHA).flush();
    }

    public List<String> finish() throws Exception {
        // The closing delimiter ends with two extra dashes, and closing the writer closes the
        // output stream, which ends the request body.
        writer.append("--").append(boundary).append("--").append(LINHA).close();
        List<String> response = new ArrayList<String>();
        // Only a 200 reply is read; any other status, like an empty body, gives an empty list.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                response.add(line);
            }
            reader.close();
        }
        connection.disconnect();
        return response;
    }
}
