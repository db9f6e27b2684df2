package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Abertura do app: carrega os banners das campanhas do App e abre o Menu com eles. */
public class Abertura extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abertura);
        new CarregarBannerPublicidade().execute();
    }

    private class CarregarBannerPublicidade extends AsyncTask<String, String, String[]> {

        @Override
        protected String[] doInBackground(String... num) {
            List<String> ArrayBanners = new ArrayList<>();
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Today's date as yyyy-MM-dd with a fixed English locale, so the digits stay ASCII
                // on any device; DataFim >= today and DataInicio <= today keep a banner showing on
                // both its first and its last day.
                String DataAtual = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                PreparedStatement stmt = con.prepareStatement("SELECT CaminhoImagem FROM Banners Where Status = ? AND DataFim>=? AND DataInicio<=? AND (LocalVeiculacao = ? OR LocalVeiculacao = ?)");
                stmt.setString(1, "ATIVA");
                stmt.setString(2, DataAtual);
                stmt.setString(3, DataAtual);
                stmt.setString(4, "TODOS");
                stmt.setString(5, "APP");
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    ArrayBanners.add(rs.getString("CaminhoImagem"));
                }
                rs.close();
                stmt.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closing in finally frees the connection even when the query throws; a failing
                // close is ignored.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            // An empty list gives an empty array rather than null, so Menu receives the extra in
            // every case.
            return ArrayBanners.toArray(new String[0]);
        }

        @Override
        protected void onPostExecute(String[] ArrayBanners) {
            Intent intent = new Intent(Abertura.this, Menu.class);
            intent.putExtra("Chave_ArrayBanners", ArrayBanners);
            startActivity(intent);
            // finish takes the opening screen off the back stack, so Back from Menu does not
            // return to it.
            finish();
        }
    }
}
