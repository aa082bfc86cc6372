package my.com.welmelix.Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import my.com.welmelix.UniversalVariable;

/**
 * The form POST several screens send to the merchant API: the encrypted payload plus any
 * name/value fields, 15 s timeouts, the body joined without line breaks. A body of the literal
 * text "null" comes back as "", and any failure as text starting with "Exception:".
 */
public class PayloadRequest {

    public static String post(String url, String payloadText, String... fields) {
        try {
            String urlParameters = URLEncoder.encode("payload", "UTF-8") + "="
                    + URLEncoder.encode(MCrypt.bytesToHex(new MCrypt().encrypt(payloadText)), "UTF-8");
            // The fields are name/value pairs; an odd trailing name is ignored. ("os_type",
            // "android") adds "&os_type=android".
            for (int i = 0; i + 1 < fields.length; i += 2) {
                urlParameters += "&" + URLEncoder.encode(fields[i], "UTF-8") + "=" + URLEncoder.encode(fields[i + 1], "UTF-8");
            }
            // setDoOutput below turns an HTTP connection into a POST. Both timeouts come from
            // UniversalVariable.second_15.
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(UniversalVariable.second_15);
            conn.setReadTimeout(UniversalVariable.second_15);
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(urlParameters);
            wr.flush();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops the line breaks, so the lines are joined directly.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().equals("null") ? "" : sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The text always starts with "Exception"; callers test for that prefix. A null
            // message gives "Exception: null".
            return "Exception: " + e.getMessage();
        }
    }
}
