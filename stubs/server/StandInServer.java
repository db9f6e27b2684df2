// Stand-in server: replaces, on 127.0.0.1, servers the app calls but that cannot be had here -
// the company's client-portal web services, its Pix web services, a Pix payment gateway (billing
// only: it never marks a charge paid) and a push-send endpoint. Its data lives in its own tables
// (stubs/server/standin.sql), in the app's database. Every answer is computed from those tables
// and the request. Run from the project root:
//   java -cp <mysql-connector-java-5.1.49.jar>:<zxing core-3.4.1.jar> stubs/server/StandInServer.java \
//        <port> <jdbcUrl> <user> <password>

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    // The company's Pix receiver, as written into every BR Code.
    static final String PIX_KEY = "pix@empresa-portal.example";
    static final String MERCHANT_NAME = "EMPRESA PORTAL";  // max 25 characters
    static final String MERCHANT_CITY = "SAO PAULO";       // max 15 characters
    static final String CONNECTION_FAILED = "Conexao Falhou";
    static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    static String jdbcUrl, dbUser, dbPassword;

    interface Route { Reply answer(Req req) throws Exception; }

    record Reply(int status, String type, String body) {}

    static final Map<String, Route> ROUTES = Map.of(
            "/portal/login.php", StandInServer::login,
            "/portal/atualizartelefone.php", StandInServer::updatePhone,
            "/portaldoassociado/16cliente/dependentes.php", StandInServer::dependents,
            "/portaldoassociado/16cliente/mensalidades.php", StandInServer::openFees,
            "/webservices/pix/registrarpix.php", StandInServer::tieFee,
            "/webservices/pix/baixarmensalidades.php", StandInServer::settleFees,
            "/pix/cliente16/pix.php", StandInServer::createCharge,
            "/pix/cliente16/consultapix.php", StandInServer::chargeStatus,
            "/fcm/send", StandInServer::push);

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        jdbcUrl = args[1];
        dbUser = args[2];
        dbPassword = args[3];
        Class.forName("com.mysql.jdbc.Driver");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Route route = ROUTES.get(ex.getRequestURI().getPath());
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                reply = new Reply(404, "text/plain", "not found");
            } else {
                reply = route.answer(new Req(ex.getRequestHeaders(), new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            }
        } catch (IllegalArgumentException e) {
            reply = new Reply(400, "application/json", obj("erro", q(e.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json", obj("erro", q(e.toString())));
        }
        byte[] bytes = reply.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request: its headers, its body as text, and its form fields, parsed on first use. */
    static final class Req {
        final Headers headers;
        final String body;
        private Map<String, String> fields;

        Req(Headers headers, String body) {
            this.headers = headers;
            this.body = body;
        }

        /** A form field's value, "" when absent. */
        String field(String name) {
            if (fields == null) fields = parseFields(headers.getFirst("Content-Type"), body);
            return fields.getOrDefault(name, "");
        }
    }

    /** Fields of a multipart/form-data body (text parts only) or of a form-urlencoded body. */
    static Map<String, String> parseFields(String contentType, String body) {
        Map<String, String> fields = new HashMap<>();
        String type = contentType == null ? "" : contentType;
        int at = type.indexOf("boundary=");
        if (type.toLowerCase().startsWith("multipart/form-data") && at >= 0) {
            String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int blank = part.indexOf("\r\n\r\n");
                Matcher name = blank < 0 ? null : PART_NAME.matcher(part.substring(0, blank));
                if (name == null || !name.find()) continue;  // preamble or the closing "--"
                String value = part.substring(blank + 4);
                fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return fields;
    }

    static Connection db() throws SQLException {
        return DriverManager.getConnection(jdbcUrl, dbUser, dbPassword);
    }

    static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
        return st;
    }

    static Reply json(String body) { return new Reply(200, "application/json", body); }

    static Reply text(String body) { return new Reply(200, "text/plain", body); }

    // ---- client portal ----

    static Reply login(Req req) throws SQLException {
        try (Connection c = db()) {
            prepare(c, "UPDATE PortalClientes SET Token = ? WHERE CPF = ? AND MatriculaId = ?",
                    req.field("Token"), req.field("CPF"), req.field("MatriculaId")).executeUpdate();
            return json(rows(prepare(c, "SELECT ClienteId, Cliente, Situacao, DataContrato, Endereco, Bairro, Cidade,"
                    + " Telefone, plano, Cobrador, TelefoneCobrador FROM PortalClientes WHERE CPF = ? AND MatriculaId = ?"
                    + " ORDER BY ClienteId", req.field("CPF"), req.field("MatriculaId")).executeQuery()));
        }
    }

    static Reply updatePhone(Req req) throws SQLException {
        try (Connection c = db()) {
            int count = prepare(c, "UPDATE PortalClientes SET Telefone = ? WHERE ClienteId = ?",
                    req.field("Telefone"), req.field("ClienteId")).executeUpdate();
            return json(obj("ClienteId", q(req.field("ClienteId")), "Telefone", q(req.field("Telefone")),
                    "atualizado", String.valueOf(count)));
        }
    }

    static Reply dependents(Req req) throws SQLException {
        try (Connection c = db()) {
            return json(rows(prepare(c, "SELECT DependenteId, Dependente, GrauParentesco, Situacao FROM PortalDependentes"
                    + " WHERE ClienteId = ? ORDER BY DependenteId", req.field("ClienteId")).executeQuery()));
        }
    }

    static Reply openFees(Req req) throws SQLException {
        try (Connection c = db()) {
            return json(rows(prepare(c, "SELECT TituloId, CobradorId, descricaoVencimento, ValorTotalTitulo, Situacao"
                    + " FROM PortalMensalidades WHERE ClienteId = ? AND Situacao <> 'PAGO' ORDER BY Vencimento, TituloId",
                    req.field("ClienteId")).executeQuery()));
        }
    }

    // ---- Pix web services ----

    static Reply tieFee(Req req) {
        try (Connection c = db()) {
            int count = prepare(c, "UPDATE PortalMensalidades SET TxId = ? WHERE TituloId = ? AND ClienteId = ?"
                    + " AND Situacao <> 'PAGO'", req.field("TxId"), req.field("TituloId"), req.field("ClienteId")).executeUpdate();
            return text(count > 0 ? "OK" : CONNECTION_FAILED);
        } catch (SQLException e) {
            e.printStackTrace();
            return text(CONNECTION_FAILED);
        }
    }

    static Reply settleFees(Req req) {
        try (Connection c = db()) {
            ResultSet rs = prepare(c, "SELECT status FROM PixCobrancas WHERE txid = ?", req.field("TxId")).executeQuery();
            if (!rs.next() || !"CONCLUIDA".equals(rs.getString(1))) return text("PIX NAO PAGO");
            prepare(c, "UPDATE PortalMensalidades SET Situacao = 'PAGO' WHERE TxId = ? AND ClienteId = ?",
                    req.field("TxId"), req.field("ClienteId")).executeUpdate();
            return text("OK");
        } catch (SQLException e) {
            e.printStackTrace();
            return text(CONNECTION_FAILED);
        }
    }

    // ---- Pix gateway ----

    static Reply createCharge(Req req) throws Exception {
        String txid = req.field("txid");
        BigDecimal value = new BigDecimal(req.field("valor")).setScale(2);
        try (Connection c = db()) {
            // A txid seen before keeps its charge: the insert is then a no-op and the stored row is answered.
            prepare(c, "INSERT INTO PixCobrancas (txid, nome, cpf, valor, descricao, access_token, qrcode)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE loc_id = loc_id",
                    txid, req.field("nome"), req.field("cpf"), value, req.field("descricao"),
                    UUID.randomUUID().toString().replace("-", ""), brCode(txid, value.toPlainString())).executeUpdate();
            ResultSet rs = prepare(c, "SELECT loc_id, access_token, qrcode FROM PixCobrancas WHERE txid = ?", txid).executeQuery();
            rs.next();
            return json(obj("access_token", q(rs.getString("access_token")), "loc_id", String.valueOf(rs.getInt("loc_id")),
                    "qrcode", q(rs.getString("qrcode")), "imagemQrcode", q(qrImage(rs.getString("qrcode")))));
        }
    }

    static Reply chargeStatus(Req req) throws SQLException {
        try (Connection c = db()) {
            ResultSet rs = prepare(c, "SELECT status FROM PixCobrancas WHERE txid = ? AND access_token = ?",
                    req.field("txid"), req.field("access_token")).executeQuery();
            if (!rs.next()) return new Reply(404, "application/json", obj("erro", q("cobranca nao encontrada")));
            return json(obj("status", q(rs.getString(1))));
        }
    }

    /** A Pix BR Code (EMV merchant-presented QR payload) for the company's key, this amount and txid. */
    static String brCode(String txid, String amount) {
        String payload = emv("00", "01")
                + emv("26", emv("00", "br.gov.bcb.pix") + emv("01", PIX_KEY))
                + emv("52", "0000") + emv("53", "986") + emv("54", amount) + emv("58", "BR")
                + emv("59", MERCHANT_NAME) + emv("60", MERCHANT_CITY)
                + emv("62", emv("05", txid)) + "6304";
        return payload + String.format("%04X", crc16(payload.getBytes(UTF_8)));
    }

    static String emv(String id, String value) {
        if (value.length() > 99) throw new IllegalArgumentException("campo " + id + " longo demais");
        return id + String.format("%02d", value.length()) + value;
    }

    /** CRC16-CCITT: polynomial 0x1021, initial value 0xFFFF, no reflection, no final xor. */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        return crc;
    }

    static String qrImage(String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- push endpoint ----

    static Reply push(Req req) throws SQLException {
        Object parsed = JsonReader.parse(req.body);
        // Only the single-target "to" form is accepted, whereas the FCM legacy send endpoint also
        // takes a "registration_ids" list.
        if (!(parsed instanceof Map<?, ?> message) || !(message.get("to") instanceof String to)) {
            throw new IllegalArgumentException("JSON com \"to\" esperado");
        }
        Map<?, ?> notification = message.get("notification") instanceof Map<?, ?> n ? n : Map.of();
        try (Connection c = db()) {
            // Any Authorization header, or none, is stored and the message is reported as sent,
            // whereas FCM answers 401 to a missing or wrong server key.
            PreparedStatement st = prepare(c, "INSERT INTO PushEnviados (Autorizacao, Destino, Titulo, Corpo, Json)"
                    + " VALUES (?, ?, ?, ?, ?)", req.headers.getFirst("Authorization"), to,
                    asText(notification.get("title")), asText(notification.get("body")), req.body);
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            keys.next();
            String messageId = "0:" + System.currentTimeMillis() + "%" + Long.toHexString(ThreadLocalRandom.current().nextLong());
            return json(obj("multicast_id", String.valueOf(keys.getLong(1)), "success", "1", "failure", "0",
                    "results", "[" + obj("message_id", q(messageId)) + "]"));
        }
    }

    static String asText(Object value) { return value == null ? null : value.toString(); }

    // ---- JSON ----

    /** Every column of every row as a JSON string ("" for NULL), in a JSON array of objects. */
    static String rows(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        StringJoiner array = new StringJoiner(",", "[", "]");
        while (rs.next()) {
            StringJoiner row = new StringJoiner(",", "{", "}");
            for (int i = 1; i <= meta.getColumnCount(); i++) row.add(q(meta.getColumnLabel(i)) + ":" + q(rs.getString(i)));
            array.add(row.toString());
        }
        return array.toString();
    }

    /** A JSON object from alternating keys and already-encoded JSON values. */
    static String obj(String... keysAndValues) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) out.add(q(keysAndValues[i]) + ":" + keysAndValues[i + 1]);
        return out.toString();
    }

    /** A JSON string literal; null is written as "". */
    static String q(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : (value == null ? "" : value).toCharArray()) {
            switch (ch) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> out.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return out.append('"').toString();
    }

    /** A small recursive-descent JSON reader: objects to Map, arrays to List, numbers to Double. */
    static final class JsonReader {
        private final String s;
        private int i;

        private JsonReader(String s) { this.s = s; }

        static Object parse(String text) {
            try {
                JsonReader r = new JsonReader(text);
                Object value = r.value();
                r.space();
                if (r.i != text.length()) throw new IllegalArgumentException();
                return value;
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("JSON invalido");
            }
        }

        private Object value() {
            if (next('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (!next('}')) {
                    do { String key = string(); expect(':'); map.put(key, value()); } while (next(','));
                    expect('}');
                }
                return map;
            }
            if (next('[')) {
                List<Object> list = new ArrayList<>();
                if (!next(']')) {
                    do list.add(value()); while (next(','));
                    expect(']');
                }
                return list;
            }
            if (s.charAt(i) == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            return Double.valueOf(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char ch; (ch = s.charAt(i++)) != '"'; ) {
                if (ch < 0x20) throw new IllegalArgumentException();
                if (ch != '\\') out.append(ch);
                else if (s.charAt(i) == 'u') { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 5; }
                else out.append("\b\f\n\r\t\"\\/".charAt("bfnrt\"\\/".indexOf(s.charAt(i++))));  // unknown escape: index -1 throws
            }
            return out.toString();
        }

        private void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean next(char ch) {
            space();
            if (i < s.length() && s.charAt(i) == ch) { i++; return true; }
            return false;
        }

        private void expect(char ch) { if (!next(ch)) throw new IllegalArgumentException(); }
    }
}
