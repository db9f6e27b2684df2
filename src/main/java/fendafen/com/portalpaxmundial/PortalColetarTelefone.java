/*
 * Collects a phone number for a client and posts it to a web service. onCreate adds a
 * "(NN)N-NNNN-NNNN" mask to the input and reads the client id from the launching intent. Enviar
 * removes the mask characters and starts an AtualizarTelefone task with the number, the client id
 * and an API token. The task shows a progress dialog and sends the three values as a url-encoded
 * POST body on a background thread. It then dismisses the dialog and closes the activity; both
 * dialog steps are runnables posted to one Handler, which runs them in the order they were queued.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import fendafen.com.portalpaxmundial.Utilitarios.MensagemToasts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PortalColetarTelefone extends Activity {


    EditText edtTelefone;

    /**
     * Client id read from the "Chave_ClienteId" extra; it stays null when the intent has no
     * extras, and is forwarded to the task as it is.
     */
    String ClienteId;

    private ProgressDialog mProgressDialog;
    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread
     * in the order they were posted.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_coletar_telefone);

        edtTelefone = (EditText)findViewById(R.id.edtTelefone);

        // The mask adds punctuation while the user types, so 11912345678 is shown as
        // (11)9-1234-5678 and Enviar turns it back into 11912345678.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("(NN)N-NNNN-NNNN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtTelefone, smf);
        edtTelefone.addTextChangedListener(mtw);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            ClienteId = extras.getString("Chave_ClienteId");
        }
    }

    public void Enviar(View v) {

        // Only empty text is refused; a partly typed number passes this check and is sent as
        // typed.
        if ( edtTelefone.getText().toString().isEmpty() ) {
            MensagemToasts.MsgAlerta(PortalColetarTelefone.this,
                    "Você deve informar o número completo do telefone com DDD");

        } else {

            // Remove os caracteres da máscara antes de enviar
            new AtualizarTelefone(edtTelefone.getText().toString()
                    .replace("-", "")
                    .replace("(", "")
                    .replace(")", "")
                    , ClienteId,  "YOUR_API_TOKEN").execute();
        }
    }

    public void Cancelar(View v) {
        finish();
    }


    /**
     * Sends one phone update per instance. The constructor encodes the values up front, so
     * doInBackground only has to open the connection and write them.
     */
    public class  AtualizarTelefone extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;

        /**
         * Read through the enclosing activity when the task is constructed. Timeouts are in
         * milliseconds: 10 s to read and 30 s to connect.
         */
        final String URL_WEB_SERVICES = getString(R.string.UrlPortalAtualizarTelefone);
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        Uri.Builder builder;

        String query;
        int response_code;

        String api_token;

        String Telefone;
        String ClienteId;

        public AtualizarTelefone(String Telefone, String ClienteId, String api_token) {


            this.api_token = api_token;

            this.Telefone = Telefone;

            this.ClienteId = ClienteId;

            // The builder collects api_token, Telefone and ClienteId in that order, and its
            // encoded query becomes the POST body.
            builder = new Uri.Builder()
                    .appendQueryParameter("api_token",this.api_token);

            builder.appendQueryParameter("Telefone",this.Telefone);

            builder.appendQueryParameter("ClienteId",this.ClienteId);

        }

        @Override
        protected void onPreExecute() {
            showProgress("Enviando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                url = new URL(URL_WEB_SERVICES);
            } catch ( Exception e) {
                System.out.println("resultado erro " + e.getMessage() );
            }
            try
            {
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset","utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            }
            catch ( Exception e) {
                System.out.println("resultado erro 1 " + e.getMessage() );
            }
            try
            {

                // Produces form text such as api_token=...&Telefone=11912345678&ClienteId=...,
                // with reserved characters percent-encoded.
                query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            }
            catch ( Exception e) {
                System.out.println("resultado erro 2 " + e.getMessage() );
            }

            try {
                // A status other than 200 becomes the text "HTTP ERRO: " plus the code, and any
                // exception here yields null. The lines of a 200 body are joined with no
                // separator.
                response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String linha;

                    while ((linha = reader.readLine()) != null) {
                        result.append(linha);
                    }
                    return (result.toString());
                } else {
                    return ("HTTP ERRO: " + response_code);
                }
            }
            catch ( Exception e) {
                System.out.println("resultado erro 4" + e.getMessage() );
                return null;
            } finally {
                // Runs on every path out of the try, including both returns.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // Posted through the same Handler, so it runs after the show runnable queued in
            // onPreExecute and mProgressDialog is already set.
            PortalColetarTelefone.this.dismissProgress();

            System.out.println("resultado " + result);

            try {
                // The activity closes whatever the result is: server text, an HTTP error string or
                // null. The result is only printed.
                finish();

            } catch ( Exception e ) {
                System.out.println("resultado erro 5 " + e.getMessage() );
                Toast.makeText(PortalColetarTelefone.this, "Erro de conexão com o servidor ", Toast.LENGTH_LONG).show();
            }
        }
    }


    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is indeterminate, and the reference is kept so dismissProgress can
                // close it.
                mProgressDialog = ProgressDialog.show(PortalColetarTelefone.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(int msgResId) {
        showProgress(getString(msgResId));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }
}
